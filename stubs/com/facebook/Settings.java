// A plain stand-in for com.facebook.Settings (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook;

public class Settings {

	/** Nothing is logged here. */
	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}

	/** Like the SDK: null until an app version is set (nothing here sets it). */
	public static String getAppVersion() {
		return null;
	}
}
