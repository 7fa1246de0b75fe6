package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URLEncoder;

/**
 * Shares a text through the LINE app.
 */
public class ShareByLINEActivity {

	private static final String LINE_PACKAGE = "jp.naver.line.android";

	public static boolean checkLineInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(LINE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Any failure, including no app handling the link, is only printed, and the caller gets no
	 * signal.
	 */
	public static void shareText(Activity activity, String text) {
		try {
			// URLEncoder writes spaces as "+", which LINE would show as is.
			String encoded = URLEncoder.encode(text, "UTF-8").replace("+", "%20");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + encoded));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
