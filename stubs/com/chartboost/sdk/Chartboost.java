// A plain stand-in for com.chartboost.sdk.Chartboost (Chartboost SDK) so the project's code runs without it.
// No ads: each call is printed and kept in `calls` so a run shows what reached Chartboost.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {

	public static final List<String> calls = new ArrayList<String>();

	private static void record(String call) {
		System.out.println("Chartboost " + call);
		calls.add(call);
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		record("startWithAppId " + appId);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		record("setLoggingLevel " + level);
	}

	public static void onCreate(Activity activity) {
		record("onCreate");
	}

	public static void onStart(Activity activity) {
		record("onStart");
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}

	public static void onStop(Activity activity) {
		record("onStop");
	}

	public static void onDestroy(Activity activity) {
		record("onDestroy");
	}

	/** No ad is ever shown, so back is never consumed. */
	public static boolean onBackPressed() {
		record("onBackPressed");
		return false;
	}
}
