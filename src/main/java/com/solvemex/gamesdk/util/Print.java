package com.solvemex.gamesdk.util;

import android.util.Log;

/**
 * Debug output of the SDK, written to the log.
 */
public class Print {

	private static final String TAG = "P7725SDK";

	public static void out(String msg) {
		// A null message is logged as "null".
		Log.i(TAG, String.valueOf(msg));
	}
}
