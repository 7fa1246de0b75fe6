/*
 * Opens a web page under a header inside the SDK. showClause and showPrivacy pass a settings key
 * and a string resource name through the intent, and onCreate resolves both when the activity
 * starts.
 */
package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvemex.gamesdk.base.WebLayoutBase;
import com.solvemex.gamesdk.util.PropertiesUtils;
import com.solvemex.gamesdk.util.RHelper;

/**
 * The clause or the privacy page, whose url ("clause_url" or "privacy_url") and title string
 * name come with the intent.
 */
public class ClauseActivity extends WebLayoutBase {

	public static void showClause(Activity activity) {
		show(activity, "clause_url", "p7725_sdk_clause_title");
	}

	public static void showPrivacy(Activity activity) {
		show(activity, "privacy_url", "p7725_sdk_privacy_title");
	}

	/**
	 * Only names travel in the intent, not the text or the url, so both are looked up in the
	 * started activity.
	 */
	private static void show(Activity activity, String urlKey, String titleName) {
		Intent intent = new Intent(activity, ClauseActivity.class);
		intent.putExtra("url_key", urlKey);
		intent.putExtra("title", titleName);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The "title" extra is a resource name, turned into text by finding its id by name.
		titleTextView.setText(getString(RHelper.getStringResIDByName(context, intent.getStringExtra("title"))));
		findViewById(1008).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The page address is the value stored under the passed key in the SDK settings file, e.g.
		// "privacy_url" for showPrivacy.
		webView.loadUrl(new PropertiesUtils().getProerties(context, intent.getStringExtra("url_key")));
	}
}
