package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.solvemex.gamesdk.base.WebLayoutBase;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The store page: WebLayoutBase's default title is the store; the page of "store_url" is loaded
 * with the common params, the user name, the sdk type and the game's extra, signed.
 */
public class DepositsActivity extends WebLayoutBase {

	/**
	 * Lets the system pick the orientation and leaves the status bar shown.
	 */
	public static void pay(Activity activity, String sdkType, String extra) {
		pay(activity, sdkType, extra, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, false);
	}

	/**
	 * @param orientation the screen orientation the page asks for (an ActivityInfo
	 *        SCREEN_ORIENTATION_* value, 0 is landscape)
	 * @param fullScreen the page hides the status bar like the game does
	 */
	public static void pay(Activity activity, String sdkType, String extra, int orientation, boolean fullScreen) {
		Intent intent = new Intent(activity, DepositsActivity.class);
		intent.putExtra("sdk_type", sdkType);
		intent.putExtra("extra", extra);
		intent.putExtra("orientation", orientation);
		intent.putExtra("full_screen", fullScreen);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra leaves the orientation unspecified.
		setRequestedOrientation(intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
		if (intent.getBooleanExtra("full_screen", false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		findViewById(1008).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sdk_type", intent.getStringExtra("sdk_type"));
		params.put("extra", intent.getStringExtra("extra"));
		webView.loadUrl(getSignedUrl(context, "store_url", params));
	}

	/**
	 * The url of urlKey in the settings file with the common params, the current user name and
	 * params added, signed like the other SDK requests; each value is URL-encoded after signing.
	 */
	public static String getSignedUrl(Context context, String urlKey, HashMap<String, Object> params) {
		HashMap<String, Object> map = UserManager.addCommon(context);
		map.put("username", UserManager.getCurrentName(context));
		// Caller params go in last, so they override a common key or "username" of the same name
		// before signing.
		map.putAll(params);
		// The sign covers every entry put so far. An entry added after this line would not be
		// signed.
		map.put("sign", SignUtils.getSign(context, map));

		StringBuffer sb = new StringBuffer(new PropertiesUtils().getProerties(context, urlKey));
		// HashMap order is unspecified, so the params, sign included, may appear in any order in
		// the url.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// The first param starts the query unless the settings url already has one.
			sb.append(sb.indexOf("?") < 0 ? "?" : "&");
			sb.append(entry.getKey()).append("=");
			try {
				Object value = entry.getValue();
				// A null value is sent as an empty param. If encoding fails, the key is still
				// written with no value.
				sb.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
