/*
 * Shows a one-button message dialog whose layout is sized at runtime from screen pixels. The
 * themed constructor inflates the layout by resource name and scales the root, the message text
 * and the OK button as fractions of reference sizes in Common. It then attaches the click
 * listener, and clicking OK dismisses the dialog.
 */
package com.solvemex.gamesdk;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.util.RHelper;

public class MyDialog extends Dialog implements View.OnClickListener {

	Context context;
	
	public TextView tv_mydialog_message;
	public Button btn_mydialog_ok;

	/**
	 * This constructor sets no content view and no listener, so both public view fields stay null.
	 */
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	
		// setupView assigns btn_mydialog_ok, which addListener then registers on, so it must run
		// first.
		setupView();
		addListener();
	}

	void setupView(){
		setContentView(RHelper.getLayoutResIDByName(context, "p7725_sdk_dialog"));

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// 548*216
		float w_scale = Common.W_dialog / Common.W;
		float h_scale = Common.H_dialog / Common.H;

		final RelativeLayout rl_diaog_root = (RelativeLayout) findViewById(RHelper.getIdResIDByName(context, "rl_diaog_root"));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl_diaog_root
				.getLayoutParams();
		// The root takes the same share of the real screen that the reference dialog takes of the
		// reference screen, truncated to whole pixels.
		params.width = (int) (dm.widthPixels * w_scale);
		params.height = (int) (dm.heightPixels * h_scale);
		
		// Child top margins below come from this scaled root height, not from the screen height.
		int root_h = params.height;

		// TextView tv_mydialog_message
		tv_mydialog_message = (TextView) findViewById(RHelper.getIdResIDByName(context, "tv_mydialog_message"));
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tv_mydialog_message
				.getLayoutParams();
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// The margin is a fixed fraction of the root height, truncated: a 400 px root gives 64 px.
		params2.topMargin = (int) (0.16203703f * root_h);
		resetTextSize(dm, tv_mydialog_message, 28.76f);


		
		// Button btn_mydialog_ok 186*50
		btn_mydialog_ok = (Button) findViewById(RHelper.getIdResIDByName(context, "btn_mydialog_ok"));
		// The button keeps its reference size relative to the screen and sits 138/216 of the way
		// down the root, so a 432 px root gives a margin of about 276 px.
		reset(dm, btn_mydialog_ok, 186, 50, 138, 216f, root_h);
		
		resetTextSize(dm, btn_mydialog_ok, 28.76f);
	}

	// topMargin = original: 138, if root height is 'root_th' then 'root_h' is
	// 'topMargin'
	private void reset(DisplayMetrics dm, View view, int original_w,
			int original_h, int topMargin, float root_th, int root_h) {
		float scale_w = original_w / Common.W;
		float scale_h = original_h / Common.H;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		params.width = (int) (dm.widthPixels * scale_w);
		params.height = (int) (dm.heightPixels * scale_h);

		// topMargin is divided by a float before multiplying, so the int margin scales
		// proportionally and avoids integer division.
		params.topMargin = (int) (topMargin / root_th * root_h);
	}
	
	/**
	 * Scales the reference size by the screen-width ratio to get pixels. It then converts to sp
	 * because TextView.setTextSize(float) takes sp.
	 */
	private void resetTextSize(DisplayMetrics dm, TextView view, float original_size){
		float scale = original_size / Common.W;
		float fact = scale * dm.widthPixels;
		view.setTextSize(Common.px2sp(context, fact));
	}
	
	void addListener(){
		btn_mydialog_ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == RHelper.getIdResIDByName(context,
				"btn_mydialog_ok")) {
			dismiss();
		} 
		
	}
}
