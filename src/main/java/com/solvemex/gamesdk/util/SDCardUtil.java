package com.solvemex.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Saved accounts on external storage, so they outlive a reinstall: one file per account name
 * under p7725sdk/accounts, holding the server's login JSON.
 */
public class SDCardUtil {

	private static final String DIR = "p7725sdk/accounts";
	private static final String SUFFIX = ".json";

	private File getDir() {
		return new File(Environment.getExternalStorageDirectory(), DIR);
	}

	private File getFile(String name) throws Exception {
		// The name is URL-encoded so characters like '/' stay inside one file name. For example,
		// "a/b" becomes "a%2Fb.json". getAllName decodes it back.
		return new File(getDir(), URLEncoder.encode(name, "UTF-8") + SUFFIX);
	}

	/**
	 * Saves the account JSON under name, replacing an earlier one.
	 */
	public void saveDataBySDCard(JSONObject json, String name) throws Exception {
		File dir = getDir();
		if (!dir.exists()) {
			// If mkdirs fails, the FileOutputStream below throws.
			dir.mkdirs();
		}
		// An existing file of that name is overwritten.
		FileOutputStream out = new FileOutputStream(getFile(name));
		out.write(json.toString().getBytes("UTF-8"));
		out.close();
	}

	/**
	 * The saved JSON text of name, or null when there is none.
	 */
	public String getJsonByName(String name) {
		try {
			File file = getFile(name);
			if (!file.exists()) {
				return null;
			}
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8, matching the save.
			return baos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Names of all saved accounts; empty when nothing is saved or storage is missing.
	 */
	public ArrayList<String> getAllName(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		File[] files = getDir().listFiles();
		if (files == null) {
			return names;
		}
		for (File file : files) {
			String fileName = file.getName();
			// Only files ending in .json count. Other files and folders are ignored.
			if (file.isFile() && fileName.endsWith(SUFFIX)) {
				try {
					names.add(URLDecoder.decode(
							fileName.substring(0, fileName.length() - SUFFIX.length()), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return names;
	}

	/**
	 * The name in names whose account was saved last (the last login), or null for an empty list.
	 */
	public String getFristNameBySDCard(ArrayList<String> names, Context context) {
		String first = null;
		long newest = -1;
		for (String name : names) {
			try {
				// lastModified is 0 for a missing file, so such names rank oldest. Ties keep the
				// earlier name in the list.
				long modified = getFile(name).lastModified();
				if (first == null || modified > newest) {
					first = name;
					newest = modified;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return first;
	}
}
