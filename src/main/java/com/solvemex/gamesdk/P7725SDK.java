/*
 * Static entry points for the host app. showBindingView opens a message dialog through a new
 * DialogManager. The purchase and lifecycle calls forward their context to the SDKThirdParty
 * singleton. initThirdPartyPlugins keeps the context in the public static _context and then
 * initializes SDKThirdParty.
 */
package com.solvemex.gamesdk;

import android.content.Context;

import com.solvemex.gamesdk.manager.DialogManager;
import com.solvemex.gamesdk.thirdPartySDK.SDKThirdParty;

public class P7725SDK {

	/**
	 * Each call creates a fresh manager, and no dialog state is kept here.
	 */
	public static void showBindingView(Context context, String text){
		new DialogManager().show(context, text);
	}

	public static void onPurchase(Context context, String currencyType, String currencyAmount)
	{
		SDKThirdParty.getSingleton().onPurchase(context, currencyType, currencyAmount);
	}
	
	// 初始化
	public static void initThirdPartyPlugins(Context context){
		_context = context;
		SDKThirdParty.init(context);
	}
	
	// 生命周期
	public static void onCreate(Context context){
		SDKThirdParty.getSingleton().onCreate(context);
	}
	public static void onStart(Context context) {
		SDKThirdParty.getSingleton().onStart(context);
	}
	public static void onStop(Context context) {
		SDKThirdParty.getSingleton().onStop(context);
	}
	public static void onBackPressed(Context context) {
		SDKThirdParty.getSingleton().onBackPressed(context);
	}
	public static void onPause(Context context) {
		SDKThirdParty.getSingleton().onPause(context);
	}
	public static void onResume(Context context) {
		SDKThirdParty.getSingleton().onResume(context);
	}
	public static void onDestroy(Context context) {
		SDKThirdParty.getSingleton().onDestroy(context);
	}
	
	/**
	 * Set only by initThirdPartyPlugins, so it stays null until that runs.
	 */
	public static Context _context = null;
}
