package com.solvemex.gamesdk.floatads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvemex.gamesdk.util.ImageLoader;

/**
 * The float ad: an overlay window showing the current ad's picture. The player can drag it; a
 * tap opens the ad's link and logs the click.
 */
public class FloatAdsView extends ImageView {

	// Type of a float ad click in FloatAdsManager.addClickLog (full-screen ads log 1).
	private static final int CLICK_TYPE = 2;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private int touchSlop;
	private float downRawX, downRawY;
	private int downX, downY;
	private boolean moved;

	private String adId;
	private String link;

	public FloatAdsView(Context context, AttributeSet attrs, WindowManager windowManager,
			WindowManager.LayoutParams params) {
		super(context, attrs);
		this.windowManager = windowManager;
		this.windowManagerParams = params;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setScaleType(ScaleType.FIT_XY);
	}

	public void changeImage(String id, String pic, String link) {
		this.adId = id;
		this.link = link;
		new ImageLoader(getContext()).DisplayImage(pic, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downX = windowManagerParams.x;
			downY = windowManagerParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				moved = true;
				windowManagerParams.x = downX + (int) dx;
				windowManagerParams.y = downY + (int) dy;
				windowManager.updateViewLayout(this, windowManagerParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				onAdClick();
			break;
		}
		return true;
	}

	private void onAdClick() {
		// Nothing to open or log before the first ad is set.
		if (adId == null)
			return;
		if (!TextUtils.isEmpty(link)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
		FloatAdsManager.instance().addClickLog(CLICK_TYPE, adId);
	}
}
