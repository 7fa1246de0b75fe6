package com.solvemex.gamesdk.util;

import android.os.Environment;

public class FileUtils {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean checkSDCard() {
		// Read-only storage reports MEDIA_MOUNTED_READ_ONLY and so gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
