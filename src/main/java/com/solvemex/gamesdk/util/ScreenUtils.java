package com.solvemex.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;

/**
 * Screen helpers: orientation, WebView settings, and sizing views against the design screen
 * Common.W x Common.H (views must sit in a RelativeLayout).
 */
public class ScreenUtils {

	/**
	 * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
	 */
	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * JavaScript, popups and DOM storage on, no cache, so every load goes to the network; pages
	 * use their viewport and are zoomed out to fit the width.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebViewAttribute(WebView webView) {
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDomStorageEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
	}

	/**
	 * Scales the view's size from the design screen and places it at (view_l, view_t) of a
	 * root_lw x root_th design parent that is root_w x root_h pixels on screen.
	 */
	public void reset(DisplayMetrics dm, View view, float original_w,
			float original_h, int root_w, int root_h, int view_l, int view_t,
			float root_lw, float root_th) {
		// Fraction of the design width this view takes: a 360-wide view on a 720-wide design gives
		// 0.5, so 540 px on a 1080-px-wide screen.
		float scale_w = original_w / Common.W;
		float scale_h = original_h / Common.H;
		// The cast fails with ClassCastException unless the view sits in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.width = (int) (dm.widthPixels * scale_w);
		params.height = (int) (dm.heightPixels * scale_h);
		// Margins are scaled against the parent, not the screen: view_l 100 in a 400-wide design
		// parent that is 800 px wide gives a 200 px left margin.
		params.setMargins((int) (view_l / root_lw * root_w),
				(int) (view_t / root_th * root_h), 0, 0);
	}

	/**
	 * Centers the view horizontally, scales its size from the design screen and sets its top
	 * margin from a parent of design height root_th that is root_h pixels high.
	 */
	public void reset(DisplayMetrics dm, View view, int original_w,
			int original_h, int topMargin, float root_th, int root_h) {
		float scale_w = original_w / Common.W;
		float scale_h = original_h / Common.H;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// addRule adds to the params' existing rules; rules set earlier are kept.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.width = (int) (dm.widthPixels * scale_w);
		params.height = (int) (dm.heightPixels * scale_h);
		params.topMargin = (int) (topMargin / root_th * root_h);
	}

	/**
	 * Text size scaled from the design screen width.
	 */
	public void resetTextSize(Context context, DisplayMetrics dm, TextView view,
			float original_size) {
		// Example: size 36 on a 720-wide design is 0.05 of the width, so 54 px on a 1080-px
		// screen.
		float scale = original_size / Common.W;
		float fact = scale * dm.widthPixels;
		// setTextSize(float) reads sp, so the pixel size is turned into sp first.
		view.setTextSize(Common.px2sp(context, fact));
	}
}
