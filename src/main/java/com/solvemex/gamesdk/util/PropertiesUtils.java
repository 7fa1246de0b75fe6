package com.solvemex.gamesdk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK settings file assets/p7725sdk_conf.properties.
 */
public class PropertiesUtils {

	/**
	 * The value of key, or null when the key or the file is missing.
	 */
	public String getProerties(Context context, String key) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open("p7725sdk_conf.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties.getProperty(key);
	}
}
