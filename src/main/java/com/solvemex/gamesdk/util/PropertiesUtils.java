package com.solvemex.gamesdk.util;

import android.content.Context;

/**
 * Reads the SDK settings file assets/p7725sdk_conf.properties.
 */
public class PropertiesUtils {

	/**
	 * The value of key, or null when the key or the file is missing.
	 */
	public String getProerties(Context context, String key) {
		// Any failure reading the file gives null, just like a missing key.
		try {
			return new WebUtil().getProperties(context).getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
