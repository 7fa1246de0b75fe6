/*
 * Shows a set of full-screen ads in a ViewPager, together with a "do not show today" checkbox and
 * a row of page-indicator dots. The constructor inflates the layout, builds the pager adapter from
 * the ad list and creates one dot per ad. A page listener then tracks the selected index and moves
 * the dot highlight. Each page is a FullScreenViewItem that calls back into this view: onBitmapSet
 * sizes the ad frame from the first image reported, and onCloseBtnClick passes the current page's
 * ad to the owner's callback.
 */
package com.solvemex.gamesdk.fullscreenads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.util.RHelper;

import java.util.ArrayList;

public class FullScreenAdsPageView extends RelativeLayout implements
		FullScreenViewItem.IFullScreenCallback {
	/**
	 * Set once the frame has been sized, so images reported later by other pages do not resize it.
	 */
	private boolean RE_LAYOUT_FLAG = false;
	private Context mContext = null;
	private ViewPager mViewPager = null;
	/**
	 * Page views cached by position; a page is appended when it is first created and reused after
	 * that.
	 */
	private ArrayList<FullScreenViewItem> mItemList = new ArrayList<FullScreenViewItem>();
	private CheckBox mCheckBox = null;
	private IFullScreenAdsCallback mCallBack = null;
	private View mFullScreenView = null;
	/**
	 * Selected page index, 0 until the first page change; onCloseBtnClick uses it to pick the ad
	 * it reports.
	 */
	private int mCurrentIndex = 0;
	private LinearLayout mSliding = null;
	private ImageView[] mSlidingViewList;

	private FullScreenAdsPageAdapter mAdapter = null;

	/**
	 * Events sent to the owner: 1000 when the checkbox becomes checked (data null), and 1001 on
	 * close, with the current FloatAd or null as data.
	 */
	interface IFullScreenAdsCallback {
		public static final int FULL_SCREEN_ADS_EVENT_ON_DO_SHOW_TADAY_CLICK = 1000;
		public static final int FULL_SCREEN_ADS_EVENT_ON_CLOSE_BUTTON_CLICK = 1001;

		void onEventCalloback(int event, Object data);
	};

	public FullScreenAdsPageView(Context context,
			ArrayList<FloatAd> floadAdData, IFullScreenAdsCallback callback) {
		super(context);
		mCallBack = callback;
		// Inflating with this view as the root means the later findViewById calls search the
		// inflated children.
		inflate(context, RHelper.getLayoutResIDByName(context,
				"p7725_fullscreen_adv_view"), this);

		mAdapter = new FullScreenAdsPageAdapter(floadAdData, context, this);

		// mContext must be set before initSliding runs at the end of the constructor, because the
		// dots are created with it.
		mContext = context;
		mFullScreenView = findViewById(RHelper.getIdResIDByName(context,
				"fullscreen_advs_view"));
		mViewPager = (ViewPager) findViewById(RHelper.getIdResIDByName(context,
				"adv_pager"));
		mCheckBox = (CheckBox) findViewById(RHelper.getIdResIDByName(context,
				"chck_not_show_today"));
		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only checking the box fires the event; unchecking sends nothing.
						if (isChecked && mCallBack != null) {
							mCallBack
									.onEventCalloback(
											IFullScreenAdsCallback.FULL_SCREEN_ADS_EVENT_ON_DO_SHOW_TADAY_CLICK,
											null);
						}

					}
				});
		mSliding = (LinearLayout) findViewById(RHelper.getIdResIDByName(context,
				"viewGroup"));
		mSliding.setOrientation(LinearLayout.HORIZONTAL);

		mViewPager.setAdapter(mAdapter);
		// Called after the adapter is set, so there is one dot per ad.
		initSliding(mAdapter.getCount());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				mCurrentIndex = index;
				// The selected dot gets the focused drawable and every other dot gets the plain
				// one.
				if (mSlidingViewList.length >= index) {
					for (int i = 0; i < mSlidingViewList.length; i++) {
						if (i == index) {
							mSlidingViewList[index]
									.setBackgroundResource(RHelper
											.getDrawableResIDByName(mContext,
													"page_indicator_focused"));
						} else {
							mSlidingViewList[i]
									.setBackgroundResource(RHelper
											.getDrawableResIDByName(mContext,
													"page_indicator"));
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void initSliding(int count) {
		mSlidingViewList = new ImageView[count];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.setMargins(5, 0, 5, 0);
		for (int i = 0; i < count; i++) {
			mSlidingViewList[i] = new ImageView(mContext);
			// The 20x20 params set here are replaced by lp in addView below, so each dot actually
			// gets wrap-content size, 5 px side margins and horizontal centering.
			mSlidingViewList[i]
					.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
			mSlidingViewList[i].setPadding(20, 0, 20, 0);
			if (i == 0) {
				mSlidingViewList[i].setBackgroundResource(RHelper
						.getDrawableResIDByName(mContext,
								"page_indicator_focused"));
			} else {
				mSlidingViewList[i].setBackgroundResource(RHelper
						.getDrawableResIDByName(mContext, "page_indicator"));
			}
			mSliding.addView(mSlidingViewList[i], lp);
		}
	}

	private class FullScreenAdsPageAdapter extends PagerAdapter {
		private ArrayList<FloatAd> mList = null;
		private Context mContext;
		private Object mParent = null;

		public FullScreenAdsPageAdapter(ArrayList<FloatAd> data,
				Context context, Object parent) {
			mList = data;
			mContext = context;
			mParent = parent;
		}

		/**
		 * Returns null when index is at or past the end of the list.
		 */
		public FloatAd getData(int index) {
			FloatAd res = null;
			if (index < mList.size()) {
				res = mList.get(index);
			}
			return res;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			FullScreenViewItem itemView = null;
			// Reuses the cached view for this position if one exists. Otherwise it builds one for
			// the ad, which is null past the list's end, and appends it to the cache.
			if (mItemList.size() > position) {
				itemView = mItemList.get(position);
			}
			FloatAd itemData = null;
			if (mList.size() > position) {
				itemData = mList.get(position);
			}

			if (itemView == null) {
				itemView = new FullScreenViewItem(mContext, itemData,
						(FullScreenViewItem.IFullScreenCallback) mParent);
				mItemList.add(itemView);
			}
			((ViewPager) container).addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mItemList.get(position));
		}

	}

	/**
	 * Scales (w, h) down to fit the screen while keeping the aspect ratio. In landscape, a
	 * 2000x1000 image on a 1280x720 screen becomes 1280x640 after the width step, then 1280x640
	 * already fits in height. Portrait takes the same steps against the portrait metrics.
	 */
	@Override
	public void onBitmapSet(int w, int h) {
		// Fit the ad frame to the screen once, keeping the image's aspect ratio
		if (mFullScreenView != null && RE_LAYOUT_FLAG == false) {
			// The casts require mContext to be an Activity so the default display's metrics can be
			// read.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			// Portrait example: a 1000x2000 image on a 720x1280 screen becomes 720x1440 after the
			// width step, then 640x1280 after the height step. Any other orientation value leaves
			// w and h unscaled.
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (w > dm.widthPixels) {
					h = (int) ((float) dm.widthPixels * ((float) h / (float) w));
					w = dm.widthPixels;
				}
				if (h > dm.heightPixels) {
					w = (int) ((float) dm.heightPixels * ((float) w / (float) h));
					h = dm.heightPixels;
				}
			} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (w > dm.widthPixels) {
					h = (int) ((float) dm.widthPixels * ((float) h / (float) w));
					w = dm.widthPixels;
				}
				if (h > dm.heightPixels) {
					w = (int) ((float) dm.heightPixels * ((float) w / (float) h));
					h = dm.heightPixels;
				}
			}
			// The flag is set before the layout change, so this frame is sized only once.
			RE_LAYOUT_FLAG = true;
			RelativeLayout.LayoutParams fullScreenViewLp = new RelativeLayout.LayoutParams(w, h);
			// The scaled frame is centered in this view.
			fullScreenViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mFullScreenView.setLayoutParams(fullScreenViewLp);
		}
	}

	@Override
	public void onCloseBtnClick() {

		// Nothing is sent without a callback; the ad reported is null if there is no adapter or
		// the index is out of range.
		if (mCallBack != null) {
			FloatAd ad = null;
			if (mAdapter != null) {
				ad = mAdapter.getData(mCurrentIndex);
			}
			mCallBack
					.onEventCalloback(
							IFullScreenAdsCallback.FULL_SCREEN_ADS_EVENT_ON_CLOSE_BUTTON_CLICK,
							ad);
		}
	}
}
