/*
 * Starts ShareByFacebookActivity either to share the given strings, passed under "ShareData", or
 * to invite, with the action in "facebook_action". Both cast context to Activity, so another
 * Context throws ClassCastException, and the outcome returns through onActivityResult with
 * requestCode.
 */
package com.solvemex.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvemex.gamesdk.ShareByFacebookActivity;

import java.util.ArrayList;

public class ShareByFacebookManager {
	public static void share(Context context, int requestCode,
			ArrayList<String> items) {
		Intent intent = new Intent(context, ShareByFacebookActivity.class);
		intent.putStringArrayListExtra("ShareData", items);
		intent.putExtra("facebook_action", ShareByFacebookActivity.SHARE);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void invite(Context context, int requestCode) {
		Intent intent = new Intent(context, ShareByFacebookActivity.class);
		intent.putExtra("facebook_action", ShareByFacebookActivity.INVITE);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

}
