package com.solvemex.gamesdk.floatads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvemex.gamesdk.util.ImageLoader;

/**
 * The float ad: an overlay window showing the current ad's picture; a tap opens the ad's link
 * and logs the click.
 */
public class FloatAdsView extends ImageView {

	// Type of a float ad click in FloatAdsManager.addClickLog (full-screen ads log 1).
	private static final int CLICK_TYPE = 2;

	private String adId;
	private String link;

	public FloatAdsView(Context context, AttributeSet attrs, WindowManager windowManager,
			WindowManager.LayoutParams params) {
		super(context, attrs);
		// FIT_XY stretches the picture to the view's size, whatever the picture's aspect ratio.
		setScaleType(ScaleType.FIT_XY);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAdClick();
			}
		});
	}

	public void changeImage(String id, String pic, String link) {
		// The id and link change before the picture is requested, so a tap opens and logs the new
		// ad.
		this.adId = id;
		this.link = link;
		new ImageLoader(getContext()).DisplayImage(pic, this);
	}

	private void onAdClick() {
		// Nothing to open or log before the first ad is set.
		if (adId == null)
			return;
		// An ad with no link still has its click logged.
		if (!TextUtils.isEmpty(link)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			// The flag lets the link open from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
		FloatAdsManager.instance().addClickLog(CLICK_TYPE, adId);
	}
}
