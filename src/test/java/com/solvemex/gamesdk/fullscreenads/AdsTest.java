package com.solvemex.gamesdk.fullscreenads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvemex.gamesdk.entity.FloatAd;
import com.solvemex.gamesdk.util.RHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen ad pager's pages, dots following the page, "don't show today" and close callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Three ads give three pages and three dots, so each dot string below has one character per
	 * ad.
	 */
	@Test
	public void pagesDotsAndCallbacksWithTheCurrentAd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<FloatAd> ads = new ArrayList<FloatAd>();
		for (int i = 1; i <= 3; i++) {
			FloatAd ad = new FloatAd();
			ad.setId("ad" + i);
			ad.setPic("");
			ad.setLink("http://ads.test/" + i);
			ads.add(ad);
		}
		final List<Object[]> events = new ArrayList<Object[]>();
		FullScreenAdsPageView view = new FullScreenAdsPageView(activity, ads,
				new FullScreenAdsPageView.IFullScreenAdsCallback() {
					public void onEventCalloback(int event, Object data) {
						events.add(new Object[] { event, data });
					}
				});
		activity.setContentView(view);
		// Runs the layout work posted to the main looper, so the pager and the dots exist before
		// they are looked up.
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = view.findViewById(RHelper.getIdResIDByName(activity, "adv_pager"));
		LinearLayout dots = view.findViewById(RHelper.getIdResIDByName(activity, "viewGroup"));
		assertEquals(3, pager.getAdapter().getCount());
		// The first page starts as the current one, so only the first dot is drawn as focused.
		assertEquals("100", focusedDots(dots));
		pager.setCurrentItem(2);
		// The dots follow the page only once the posted page change has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("001", focusedDots(dots));

		// the close button of the page shown (the last one the pager built) reports that page's ad
		FullScreenViewItem shown = (FullScreenViewItem) pager.getChildAt(pager.getChildCount() - 1);
		((Button) shown.getChildAt(1)).performClick();
		// One click gives exactly one event, carrying the ad of the page shown and not the first
		// ad.
		assertEquals(1, events.size());
		assertEquals(FullScreenAdsPageView.IFullScreenAdsCallback.FULL_SCREEN_ADS_EVENT_ON_CLOSE_BUTTON_CLICK, events.get(0)[0]);
		assertEquals("ad3", ((FloatAd) events.get(0)[1]).getId());

		// "don't show today": ticking reports it, unticking does not
		CheckBox notToday = view.findViewById(RHelper.getIdResIDByName(activity, "chck_not_show_today"));
		notToday.setChecked(true);
		notToday.setChecked(false);
		// Unticking adds no event, so the count stays at two.
		assertEquals(2, events.size());
		assertEquals(FullScreenAdsPageView.IFullScreenAdsCallback.FULL_SCREEN_ADS_EVENT_ON_DO_SHOW_TADAY_CLICK, events.get(1)[0]);
		assertNull(events.get(1)[1]);

		// in portrait, an image wider than the screen (but not than its height) is scaled to the screen's width
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		((ImageView) shown.getChildAt(0)).setImageBitmap(Bitmap.createBitmap(dm.widthPixels + 80, 100, Bitmap.Config.ARGB_8888));
		ViewGroup.LayoutParams frame = view.findViewById(RHelper.getIdResIDByName(activity, "fullscreen_advs_view")).getLayoutParams();
		assertEquals(dm.widthPixels, frame.width);
		// The height keeps the image's aspect ratio, with integer division; for example a
		// 320-pixel-wide screen gives 100 * 320 / 400 = 80.
		assertEquals(100 * dm.widthPixels / (dm.widthPixels + 80), frame.height);
	}

	/** "1" for the dot drawn as the current page (page_indicator_focused), "0" for the others */
	static String focusedDots(LinearLayout dots) {
		// A dot counts as focused only if its background was made from this drawable.
		int focused = RHelper.getDrawableResIDByName(dots.getContext(), "page_indicator_focused");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < dots.getChildCount(); i++)
			s.append(shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == focused ? "1" : "0");
		return s.toString();
	}
}
