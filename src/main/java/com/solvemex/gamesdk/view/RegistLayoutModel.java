/*
 * Finds the registration screen's views in the given Activity and resizes each one from design
 * units to the current screen, keeping them in public fields for the caller. The root is scaled by
 * Common.W_register/Common.W and Common.H_register/Common.H. Its resulting pixel size is then
 * passed to ScreenUtils to place the children. Every lookup casts context to Activity, so the
 * context must be an Activity whose current layout holds these ids.
 */
package com.solvemex.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.ScreenUtils;

public class RegistLayoutModel {
	public TextView tv_register_title;
	public EditText et_register_input_username;
	public EditText et_register_input_pass;
	public EditText et_register_input_passok;
	public EditText et_register_input_email;
	public Button btn_register;
	public Button btn_register_back;
	public RegistLayoutModel(Context context,RelativeLayout ll_register_root, DisplayMetrics dm){
		float ll_register_w_scale=Common.W_register/Common.W;
		float ll_register_h_scale=Common.H_register/Common.H;
		// The root's size is written into its existing params object, and those pixel values are
		// what the children are laid out against.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ll_register_root.getLayoutParams();
		params.width = (int)(dm.widthPixels*ll_register_w_scale);
		params.height = (int)(dm.heightPixels*ll_register_h_scale);
		
		int ll_register_root_w=params.width;
		int ll_register_root_h=params.height;
		
		ScreenUtils util=new ScreenUtils();
		
		tv_register_title = (TextView)((Activity)context).findViewById(RHelper.getIdResIDByName(context, "tv_register_title"));

		// The title and the input fields use the seven-argument reset, which receives only the
		// root height. The buttons below use the ten-argument form, which receives both root
		// sizes.
		util.reset(dm,tv_register_title,310 , 35,35,402f,ll_register_root_h);
		util.resetTextSize(context, dm, tv_register_title,30f);
		// Width and height are set to wrap content after reset, so the title takes the size of its
		// text.
		tv_register_title.getLayoutParams().width=ViewGroup.LayoutParams.WRAP_CONTENT;
		tv_register_title.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;

		et_register_input_username= ((EditText)((Activity)context).findViewById(RHelper.getIdResIDByName(context, "et_register_input_username")));
		// All four fields pass 314, 55 and 460. They differ only in one argument that rises by 70
		// per field: 90, 160, 230 and 300.
		util.reset(dm,et_register_input_username, 314, 55, 90, 460f, ll_register_root_h);
		util.resetTextSize(context, dm, et_register_input_username,24.96f);
		
		et_register_input_pass= ((EditText)((Activity)context).findViewById(RHelper.getIdResIDByName(context, "et_register_input_pass")));
		util.reset(dm,et_register_input_pass, 314, 55, 160, 460f, ll_register_root_h);
		util.resetTextSize(context, dm, et_register_input_pass,24.96f);

		et_register_input_passok= ((EditText)((Activity)context).findViewById(RHelper.getIdResIDByName(context, "et_register_input_passok")));
		util.reset(dm,et_register_input_passok, 314, 55, 230, 460f, ll_register_root_h);
		util.resetTextSize(context, dm, et_register_input_passok,24.96f);

		et_register_input_email= ((EditText)((Activity)context).findViewById(RHelper.getIdResIDByName(context, "et_register_input_email")));
		util.reset(dm,et_register_input_email, 314, 55, 300, 460f, ll_register_root_h);
		util.resetTextSize(context, dm, et_register_input_email,24.96f);
		
		btn_register = (Button)((Activity)context).findViewById(RHelper.getIdResIDByName(context, "btn_register"));
		// The buttons pass arguments in the same order as DialogBuilder's reset: 186x50 each, at
		// offsets 74 and 284 with top 380, inside a 550x460 design root. That leaves 24 design
		// units between the two buttons.
		util.reset(dm, btn_register, 186, 50, ll_register_root_w, ll_register_root_h, 74, 380, 550f, 460f);
		util.resetTextSize(context, dm, btn_register, 28.76f);


		btn_register_back = (Button)((Activity)context).findViewById(RHelper.getIdResIDByName(context, "btn_register_back"));
		util.reset(dm, btn_register_back, 186, 50, ll_register_root_w, ll_register_root_h, 284, 380, 550f, 460f);
		util.resetTextSize(context, dm, btn_register_back, 28.76f);
		
	}
}
