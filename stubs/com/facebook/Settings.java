// A plain stand-in for com.facebook.Settings (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class Settings {
	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();
	// Like the SDK: null until an app version is set (nothing here sets it).
	private static volatile String appVersion;

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		synchronized (loggingBehaviors) {
			loggingBehaviors.add(behavior);
		}
	}

	public static String getAppVersion() {
		return appVersion;
	}
}
