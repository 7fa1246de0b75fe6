/*
 * Builds the float menu screen entirely in code, with no layout file. A black header holds a back
 * button and three equal-width tabs, and the body below stacks a WebView and a fragment container
 * in one frame. showTab is the single switch: it recolours the tabs, then either shows the
 * container with a user center fragment that is added once, or shows the WebView and loads a
 * signed page for the tab.
 */
package com.solvemex.gamesdk.floats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.DepositsActivity;
import com.solvemex.gamesdk.fragment.FloatUserCenterFragment;
import com.solvemex.gamesdk.util.RHelper;

import java.util.HashMap;

/**
 * The float menu screen: tabs strategy (0) and fans (1) are web pages ("strategy_url",
 * "fans_url", signed), personal (2) is FloatUserCenterFragment. The intent's "index" picks the
 * first tab.
 */
public class FloatMenuMainActivity extends FragmentActivity {

	// Fixed id of the user center container, built in code like WebLayoutBase's back button.
	private static final int CONTENT_ID = 1010;
	/**
	 * String resource names looked up through RHelper; their order fixes the tab indexes, so index
	 * 2 must stay the user center tab that showTab special-cases.
	 */
	private static final String[] TAB_NAMES = { "p7725_tab_strategy", "p7725_tab_funs", "p7725_tab_user_center" };
	/**
	 * Property keys for getSignedUrl, indexed only by tabs 0 and 1; showTab expects an index from
	 * 0 to 2.
	 */
	private static final String[] TAB_URLS = { "strategy_url", "fans_url" };

	Context context = this;
	/**
	 * Its length of 3 drives both the header loop in onCreate and the highlight loop in showTab.
	 */
	TextView[] tabs = new TextView[3];
	WebView webView;
	FrameLayout content;
	/**
	 * Null until showTab(2) adds it, unless onCreate finds one the fragment manager restored.
	 */
	FloatUserCenterFragment userCenterFragment;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout head = new LinearLayout(context);
		head.setOrientation(LinearLayout.HORIZONTAL);
		head.setBackgroundColor(Color.BLACK);
		root.addView(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button backButton = new Button(context);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setText(getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_back")));
		backButton.setTextColor(Color.parseColor("#FFCF59"));
		backButton.setId(1008);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head.addView(backButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < tabs.length; i++) {
			// A final copy is needed because each listener keeps its own tab index; capturing i
			// directly is not allowed.
			final int index = i;
			tabs[i] = new TextView(context);
			tabs[i].setText(getString(RHelper.getStringResIDByName(context, TAB_NAMES[i])));
			tabs[i].setTextSize(16.0F);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			// Width 0 with weight 1 splits the header width left after the back button evenly
			// among the three tabs.
			LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			tabParams.weight = 1.0F;
			head.addView(tabs[i], tabParams);
		}

		FrameLayout body = new FrameLayout(context);
		root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links stay in this WebView.
		webView.setWebViewClient(new WebViewClient());
		body.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// The container lies over the WebView in the same frame, and showTab keeps exactly one of
		// the two visible.
		content = new FrameLayout(context);
		content.setId(CONTENT_ID);
		body.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		setContentView(root);

		// After the activity is recreated, this picks up the fragment the fragment manager
		// restored into CONTENT_ID, so showTab does not add a second copy; on a fresh start it
		// yields null.
		userCenterFragment = (FloatUserCenterFragment) getSupportFragmentManager().findFragmentById(CONTENT_ID);
		// With no "index" extra, the screen opens on tab 0, strategy.
		showTab(getIntent().getIntExtra("index", 0));
	}

	private void showTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// For example, index 1 turns the fans tab gold and the other two white.
			tabs[i].setTextColor(i == index ? Color.parseColor("#FFCF59") : Color.WHITE);
		}
		if (index == 2) {
			webView.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			// The fragment is added only once, so later visits to tab 2 only swap visibility and
			// keep its state.
			if (userCenterFragment == null) {
				userCenterFragment = new FloatUserCenterFragment();
				getSupportFragmentManager().beginTransaction().add(CONTENT_ID, userCenterFragment).commit();
			}
		} else {
			content.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// Each visit to tab 0 or 1 reloads its page with a freshly signed URL built from an
			// empty extra-param map.
			webView.loadUrl(DepositsActivity.getSignedUrl(context, TAB_URLS[index], new HashMap<String, Object>()));
		}
	}
}
