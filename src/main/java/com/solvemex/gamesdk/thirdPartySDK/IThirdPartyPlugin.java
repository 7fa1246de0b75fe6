/*
 * Contract each tracker plugin implements so SDKThirdParty can pass lifecycle callbacks, install
 * tracking and purchase reports to every enabled plugin alike.
 */
package com.solvemex.gamesdk.thirdPartySDK;

import android.content.Context;
import android.content.Intent;

public interface IThirdPartyPlugin {
	public void onCreate(Context context);

	public void onStart(Context context);

	public void onStop(Context context);

	public void onDestroy(Context context);

	public void onPause(Context context);

	public void onResume(Context context);

	public void onBackPressed(Context context);

	public void trackerInstall(Context context, Intent intent);

	public void onPurchase(Context context, String currency, String amount);

}
