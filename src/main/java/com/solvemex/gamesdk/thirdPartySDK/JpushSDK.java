/*
 * Plugin whose only effect is calling JPushInterface.init when the instance is built; every
 * callback is a no-op.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class JpushSDK implements IThirdPartyPlugin {

	private static JpushSDK _instance;


	/**
	 * The instance is created once and cached, so init runs once through this path and the context
	 * passed on later calls is unused.
	 */
	public static JpushSDK getSingleton(Context context) {
		if (_instance == null) {
			_instance = new JpushSDK(context);
		}
		return _instance;
	}
	
	public JpushSDK(Context context) {
		JPushInterface.init(context);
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
		
	}

}
