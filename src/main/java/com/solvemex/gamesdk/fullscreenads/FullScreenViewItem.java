/*
 * Builds one full-screen ad page: an image loaded by ImageLoader from the ad's picture URL, with a
 * close button pinned to the image's top-right corner. Tapping the image opens the ad link in a
 * viewer when the link is non-empty, and always logs a click with the ad id. The image subclass
 * reports the size of every bitmap or background drawable set on it to the IFullScreenCallback.
 * Close taps go to the same callback. The constructor copies the ad's fields before calling
 * initView, because initView starts the image load from mPicUrl.
 */
package com.solvemex.gamesdk.fullscreenads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.floatads.FloatAdsManager;
import com.solvemex.gamesdk.util.ImageLoader;
import com.solvemex.gamesdk.util.RHelper;

public class FullScreenViewItem extends RelativeLayout {
	/**
	 * Fixed id lets the close button align to the image's right edge with ALIGN_RIGHT.
	 */
	final static int IMAGE_VIEW_ID = 10000;
	private ImageView mImageView = null;
	private Context mContext = null;
	private Button mBtnClose = null;

	private String mPicUrl;
	private String mLink;
	private String mAdid;

	interface IFullScreenCallback {
		void onCloseBtnClick();

		void onBitmapSet(int width, int height);
	};

	IFullScreenCallback mCallBack = null;

	public FullScreenViewItem(Context context, FloatAd ad,
			IFullScreenCallback callBack) {
		super(context);
		mContext = context;
		mCallBack = callBack;
		// With a null ad the fields stay null: the load gets a null URL, and a tap only logs a
		// click with a null id.
		if (ad != null) {
			mAdid = ad.getId();
			mPicUrl = ad.getPic();
			mLink = ad.getLink();
		}
		initView(context);
	}

	/**
	 * Only the fields change here. The image already requested in initView is not reloaded, but
	 * the click handler reads mLink and mAdid at click time, so the new values take effect.
	 */
	public void setData(FloatAd ad) {
		if (ad != null) {
			mAdid = ad.getId();
			mPicUrl = ad.getPic();
			mLink = ad.getLink();
		}
	}

	private void initView(Context context) {
		mImageView = new MyImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mImageView.setLayoutParams(lp);
		addView(mImageView);
		mImageView.setId(IMAGE_VIEW_ID);

		mBtnClose = new Button(context);
		mBtnClose.setBackgroundResource(RHelper.getDrawableResIDByName(context,
				"com_7725_close"));
		// The 28 dp size is converted to pixels; for example, density 2.0 gives 56 px.
		int closeBtnSize = (int) (28 * mContext.getResources()
				.getDisplayMetrics().density);
		LayoutParams lpBtn = new LayoutParams(closeBtnSize, closeBtnSize);
		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpBtn.addRule(RelativeLayout.ALIGN_RIGHT,IMAGE_VIEW_ID);
		mBtnClose.setLayoutParams(lpBtn);
		addView(mBtnClose, lpBtn);
		mBtnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onCloseBtnClick();
				}
			}
		});

		ImageLoader loader = new ImageLoader(mContext);
		// The load is started here, and any bitmap or drawable it sets on the image reaches the
		// callback through MyImageView's overrides.
		loader.DisplayImage(mPicUrl, mImageView);
		mImageView.setAdjustViewBounds(true);
		mImageView.setScaleType(ImageView.ScaleType.CENTER);
		mImageView.setClickable(true);
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mLink)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(mLink));
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// A missing handler for the link is caught and printed, and the click is still
					// logged below.
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Logs a click of type 1 for this ad on every tap, whether or not a link was
				// opened.
				FloatAdsManager.instance().addClickLog(1,
						mAdid);
			}
		});
	}

	// Reports the loaded image size so the parent can resize its frame
	private class MyImageView extends ImageView {
		public MyImageView(Context context) {
			super(context);
		}

		@Override
		public void setImageBitmap(Bitmap bm) {
			super.setImageBitmap(bm);
			if (mCallBack != null) {
				mCallBack.onBitmapSet(bm.getWidth(), bm.getHeight());
			}
		}

		@Override
		public void setBackgroundDrawable(Drawable background) {
			// Only a BitmapDrawable works here, since the cast throws for any other type. The
			// bitmap is rewrapped with Resources built from the Activity's display metrics, so the
			// intrinsic size passed to onBitmapSet follows that display's density.
			BitmapDrawable b = (BitmapDrawable) background;
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			Resources r = new Resources(mContext.getAssets(), metrics, null);
			 
			Drawable bgDrawable = new BitmapDrawable(r,b.getBitmap());
			super.setBackgroundDrawable(bgDrawable);
			int w = bgDrawable.getIntrinsicWidth();
			int h = bgDrawable.getIntrinsicHeight();
			if (mCallBack != null) {
				mCallBack.onBitmapSet(w, h);
			}
		}
	}

}
