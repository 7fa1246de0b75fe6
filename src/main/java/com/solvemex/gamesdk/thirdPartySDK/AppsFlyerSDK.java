/*
 * Plugin that sets up AppsFlyer tracking as soon as it is built and reports purchases; every other
 * callback does nothing.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.solvemex.gamesdk.util.RHelper;

public class AppsFlyerSDK implements IThirdPartyPlugin {

	private static AppsFlyerSDK _instance;


	/**
	 * The first call creates and caches the instance; later calls return it and ignore their
	 * context.
	 */
	public static AppsFlyerSDK getSingleton(Context context) {
		if (_instance == null) {
			_instance = new AppsFlyerSDK(context);
		}
		return _instance;
	}
	
	/**
	 * Reads the dev key from the com_7725_appsflyer_devkey string resource, sets it, then sends
	 * tracking, so each construction reports once.
	 */
	public AppsFlyerSDK(Context context) {
		String key = context.getString(RHelper.getStringResIDByName(context,
						"com_7725_appsflyer_devkey"));
        AppsFlyerLib.setAppsFlyerKey(key);
        AppsFlyerLib.sendTracking(context);
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onStart(Context context) {
		
	}

	@Override
	public void onDestroy(Context context) {
		
	}

	@Override
	public void onStop(Context context) {
		
	}

	@Override
	public void onPause(Context context) {
		
	}

	@Override
	public void onResume(Context context) {
		
	}

	@Override
	public void onBackPressed(Context context) {
		
	}
	
	@Override
	public void trackerInstall(Context context, Intent intent) {
		
	}

	@Override
	public void onPurchase(Context context, String currency, String amout) {
		// The currency code is set first, then a "purchase" event is sent with the amount string
		// as its value.
		AppsFlyerLib.setCurrencyCode(currency);
		AppsFlyerLib.sendTrackingWithEvent(context,"purchase",amout);
	}
}
