// A plain stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK) so the project's code runs without it.
// Nothing is sent: the key, currency and events are printed and kept in public fields.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {

	public static String appsFlyerKey;
	public static String currencyCode;
	/** "install" for sendTracking, "name|value" for events. */
	public static final List<String> events = new ArrayList<String>();

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
		System.out.println("AppsFlyer key " + key);
	}

	public static void sendTracking(Context context) {
		events.add("install");
		System.out.println("AppsFlyer tracking install");
	}

	public static void setCurrencyCode(String code) {
		currencyCode = code;
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		events.add(eventName + "|" + eventValue);
		System.out.println("AppsFlyer event " + eventName + " " + eventValue + " " + currencyCode);
	}
}
