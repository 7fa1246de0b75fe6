// A plain stand-in for com.facebook.AppEventsLogger (Facebook Android SDK 3.x) so the project's code runs without it.
// No events are sent; activation is only logged.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		System.out.println("AppEventsLogger activateApp " + applicationId);
	}

	public static void deactivateApp(Context context, String applicationId) {
		System.out.println("AppEventsLogger deactivateApp " + applicationId);
	}
}
