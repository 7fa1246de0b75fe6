/*
 * Shows an exit confirmation built entirely in code, with no layout file. exit stores the listener
 * in a static field and starts the activity. onCreate builds a dimmed full-screen root, a centred
 * black box scaled from design sizes, a title, and two buttons sharing one row. The confirm button
 * calls OtherManager.exitGameNormal, finishes, and only then notifies the listener, so the game
 * hears the event after the screen has begun closing.
 */
package com.solvemex.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.util.RHelper;

/**
 * Exit confirmation: a box of Common.W_exit x Common.H_exit design pixels over the game.
 * Confirming ends the SDK session and tells the listener; cancel only closes the box.
 */
public class ExitActivity extends Activity {

	// Set by exit() before the activity starts, like the listeners of ShareByFacebookActivity.
	private static IExitEventsListener mListener;

	Context context = this;

	/**
	 * The listener is shared by every instance and is never cleared. Each call replaces it, so a
	 * later exit() with a null listener makes confirm notify nobody.
	 */
	public static void exit(Activity activity, IExitEventsListener listener) {
		mListener = listener;
		activity.startActivity(new Intent(activity, ExitActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(Color.parseColor("#80000000"));

		// The box keeps its design size relative to the 1280x720 reference screen.
		Common.screenStatus(context);
		// The sizes are read only after Common.screenStatus has run. Width and height are scaled
		// separately, so the box keeps its share of each screen dimension rather than its aspect
		// ratio.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = (int) (dm.widthPixels * Common.W_exit / Common.W);
		int h = (int) (dm.heightPixels * Common.H_exit / Common.H);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(w, h);
		boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(box, boxParams);

		TextView titleTextView = new TextView(context);
		titleTextView.setText(getString(RHelper.getStringResIDByName(context, "p7725_sdk_btn_exit")));
		titleTextView.setTextColor(Color.parseColor("#FFCF59"));
		titleTextView.setTextSize(20.0F);
		titleTextView.setGravity(Gravity.CENTER);
		// Zero height with weight 1 lets the title take all the box height that the button row
		// leaves.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		titleParams.weight = 1.0F;
		box.addView(titleTextView, titleParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		box.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button okButton = new Button(context);
		okButton.setText(getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_sure")));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherManager.exitGameNormal(context);
				finish();
				if (mListener != null)
					mListener.onExitEventDispatch();
			}
		});
		// Zero width and equal weights split the row evenly between the two buttons.
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		okParams.weight = 1.0F;
		buttons.addView(okButton, okParams);

		Button cancelButton = new Button(context);
		cancelButton.setText(getString(RHelper.getStringResIDByName(context, "p7725_sdk_text_cancel")));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelParams.weight = 1.0F;
		buttons.addView(cancelButton, cancelParams);

		setContentView(root);
	}
}
