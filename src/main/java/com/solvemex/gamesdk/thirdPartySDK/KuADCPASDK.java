/*
 * Plugin that calls Adbert.openReturn with an app id and key read from string resources when it is
 * constructed; all of its callbacks do nothing.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.content.Context;
import android.content.Intent;

import com.adbert.openreturn.Adbert;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;

public class KuADCPASDK implements IThirdPartyPlugin {

	private static KuADCPASDK _instance;

	/**
	 * The first call builds and caches the instance; later calls return it unchanged.
	 */
	public static KuADCPASDK getSingleton(Context context) {

		if (_instance == null) {
			_instance = new KuADCPASDK(context);
		}

		return _instance;
	}

	public KuADCPASDK(Context context) {
		// Any failure while reading the resources or in openReturn is caught and only printed, so
		// construction still completes and getSingleton caches an instance even when setup failed.
		try {
			Print.out("!!!!!!!KuADCPASDKPluginImpl        KuADCPASDK");
			
			String gameId = context
					.getString(RHelper.getStringResIDByName(context,
							"com_7725_kuadcpa_appid"));
			String applyId = context
					.getString(RHelper.getStringResIDByName(context,
							"com_7725_kuadcpa_appkey"));
			Adbert.openReturn(context, gameId, applyId);

		} catch (Exception e) {
			Print.out("!!!!!!!KuADCPASDKPluginImpl KuADCPASDK 异常 !!!!!!!!!");
		}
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
	public void onResume(Context context) {

	}

	@Override
	public void onBackPressed(Context context) {

	}

	@Override
	public void trackerInstall(Context context, Intent intent) {

	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onPurchase(Context context, String currency, String amout) {

	}

}
