/*
 * Plugin that starts Chartboost with an app id and signature from string resources and forwards
 * Activity lifecycle callbacks and back presses to it; purchases and install tracking are ignored.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.solvemex.gamesdk.util.RHelper;

public class ChartboostSDK implements IThirdPartyPlugin {

	private static ChartboostSDK _instance;


	/**
	 * context must be an Activity: it is cast before construction, so any other Context throws
	 * ClassCastException on the first call; later calls return the cached instance.
	 */
	public static ChartboostSDK getSingleton(Context context) {
		if (_instance == null) {
			Activity activity =(Activity)context;
			_instance = new ChartboostSDK(activity);
		}
		return _instance;
	}
	
	/**
	 * Both resource strings are looked up by name through RHelper, and context is cast to Activity
	 * here too, so direct construction also needs an Activity.
	 */
	public ChartboostSDK(Context context) {
		String appID = context.getString(RHelper.getStringResIDByName(context,
				"com_7725_chartboost_appid"));
		String sinature = context.getString(RHelper.getStringResIDByName(context,
				"com_7725_chartboost_appsignature"));
		Chartboost.startWithAppId((Activity)context, appID ,sinature);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
	}

	@Override
	public void onCreate(Context context) {
		// A non-Activity context is skipped here rather than cast; the other lifecycle methods do
		// the same.
		if (context instanceof Activity) {
	        Chartboost.onCreate((Activity)context);
		}
	 }

	@Override
	public void onStart(Context context) {
		if (context instanceof Activity) {
	        Chartboost.onStart((Activity)context);
		}
	}

	@Override
	public void onDestroy(Context context) {
		if (context instanceof Activity) {
	        Chartboost.onDestroy((Activity)context);
		}
	}

	@Override
	public void onStop(Context context) {
		if (context instanceof Activity) {
	        Chartboost.onStop((Activity)context);
		}
	}

	@Override
	public void onPause(Context context) {
		if (context instanceof Activity) {
	        Chartboost.onPause((Activity)context);
		}
	}

	@Override
	public void onResume(Context context) {
		if (context instanceof Activity) {
	        Chartboost.onResume((Activity)context);
		}
	}
	
	@Override
	public void onBackPressed(Context context) {
		// Unlike the lifecycle methods, this forwards whatever the context type, since it does not
		// use the context.
		Chartboost.onBackPressed();
	}


	@Override
	public void onPurchase(Context context, String currency, String amout) {
		
	}

	@Override
	public void trackerInstall(Context context, Intent intent) {
		
	}
}
