/*
 * Runs one activity that switches between four panels in a single layout: login, register, find
 * password and change password. At creation each panel and widget is sized from reference pixel
 * coordinates scaled against Common.W/Common.H and the real screen. Each network request runs on a
 * worker thread through UserManager, and its outcome comes back to LoginHandler as a Message code
 * on the main thread. LoginHandler dismisses the progress dialog, then shows a dialog, refills
 * fields or reports to the caller's callback and finishes. loadUser prefills a saved account and
 * switches loginType to SIGN_TYPE, and any edit of the username or touch on the password field
 * switches back to PASSWORD_TYPE. The static lastCallBack and lastRequestCode, set by login(),
 * carry the caller's listener across the activity's life.
 */
package com.solvemex.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.HeartManager;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.DialogUtils;
import com.solvemex.gamesdk.util.FileUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SDCardUtil;
import com.solvemex.gamesdk.util.Toasts;
import com.solvemex.gamesdk.view.RegistLayoutModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Holds this activity once init runs and is cleared in onDestroy; worker threads, isAlive and
	 * kill all read it, so it is null outside that span.
	 */
	private static Context context;
	TextView tv_to_customer;
	TextView tv_to_findpass;
	TextView tv_to_changepass;
	Button btn_login;
	Button btn_to_register;
	Button btn_login_showList;

	EditText et_register_input_username;
	EditText et_register_input_pass;
	EditText et_register_input_passok;
	EditText et_register_input_email;
	Button btn_register;
	Button btn_register_back;

	EditText et_login_input_username;
	EditText et_login_input_pass;

	EditText et_findpass_input_username;
	EditText et_findpass_input_email;
	Button btn_findpass_ok;
	Button btn_findpass_back;

	EditText et_changepass_input_username;
	EditText et_changepass_input_pass;
	EditText et_changepass_input_passnew;
	Button btn_changepass_ok;
	Button btn_changepass_back;

	ProgressDialog progressDialog;
	RelativeLayout ll_register;
	RelativeLayout ll_findpass;
	RelativeLayout ll_changepass;
	RelativeLayout ll_login;

	/**
	 * Sizes in this group are reference pixels; resetTextSize scales them by widthPixels /
	 * Common.W before converting to sp.
	 */
	public static final float title_textsize = 30;
	/**
	 * 
	 * 按钮文字
	 */
	public static final float button_textsize = 28.76f;

	/**
	 * 
	 * 输入框文字
	 * 
	 * 
	 */
	public static final float input_textsize = 24.96f;

	public static final float input_w = 314;
	public static final float input_h = 55;

	public static final float link_textsize = 22;

	SDCardUtil sdCardUtil;

	/** 上一次的监听 */
	static ITopSDKEventsListener lastCallBack;
	/**
	 * Request code from the last call to login(); it is passed back unchanged with every dispatch
	 * to lastCallBack.
	 */
	static int lastRequestCode;

	/**
	 * context must be set before mHandler and the config thread, because that thread reads
	 * context; isEn is cached here because setupView reads it to place the link texts.
	 */
	private void init() {
		context = this;
		mHandler = new LoginHandler();
		getSdkRuntimeConf();
		isActivity = true;
		isEn = isEn();
	}

	private void setupView() {
		setContentView(RHelper.getLayoutResIDByName(context,
				"p7725_sdk_activity_login"));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Makes Common.W match the current orientation by swapping the pair when needed, so every
		// later scale divides by the right axis. Example: with W=1280 and H=720 in portrait, W
		// becomes 720 and H becomes 1280; in landscape with W=720 the pair swaps back.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (Common.W != 720) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Common.W != 1280) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		}

		Print.out("dm.heightPixels：" + dm.heightPixels);
		Print.out("dm.widthPixels：" + dm.widthPixels);
		// Panel size is the reference panel divided by the reference screen, times the real
		// screen. Example: W_login 548 over W 1280 on a 1920 px wide screen gives about 822 px.
		float ll_login_w_scale = Common.W_login / Common.W;
		float ll_login_h_scale = Common.H_login / Common.H;
		ll_login = (RelativeLayout) findViewById(RHelper.getIdResIDByName(
				context, "ll_login"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_login
				.getLayoutParams();
		params.width = (int) (dm.widthPixels * ll_login_w_scale);
		params.height = (int) (dm.heightPixels * ll_login_h_scale);
		// The computed panel size is kept so every child's margins can be scaled to it, not to the
		// screen.
		int ll_login_root_w = params.width;
		int ll_login_root_h = params.height;

		ImageView iv_login_title = (ImageView) findViewById(RHelper
				.getIdResIDByName(context, "iv_login_title"));
		// Places the title at 175x66 reference pixels, offset 186,27 inside a 548x388 reference
		// panel. Example: with the panel at 822 px wide, the left margin is 186 / 548 * 822 = 279
		// px.
		reset(dm, iv_login_title, 175, 66, ll_login_root_w, ll_login_root_h,
				186, 27, 548, 388);

		TextView tv_login_input_username = (TextView) findViewById(RHelper
				.getIdResIDByName(context, "tv_login_input_username"));
		reset(dm, tv_login_input_username, 90, 55, ll_login_root_w,
				ll_login_root_h, 46, 105, 548, 388);
		resetTextSize(dm, tv_login_input_username, 38.74f);

		et_login_input_username = (EditText) findViewById(RHelper
				.getIdResIDByName(context, "et_login_input_username"));
		reset(dm, et_login_input_username, 314, 55, ll_login_root_w,
				ll_login_root_h, 146, 105, 548, 388);
		resetTextSize(dm, et_login_input_username, input_textsize);

		TextView tv_login_input_pass = (TextView) findViewById(RHelper
				.getIdResIDByName(context, "tv_login_input_pass"));
		reset(dm, tv_login_input_pass, 90, 55, ll_login_root_w, ll_login_root_h,
				46, 178, 548, 388);
		resetTextSize(dm, tv_login_input_pass, 38.74f);

		et_login_input_pass = (EditText) findViewById(RHelper.getIdResIDByName(
				context, "et_login_input_pass"));
		reset(dm, et_login_input_pass, 314, 55, ll_login_root_w,
				ll_login_root_h, 146, 178, 548, 388);
		resetTextSize(dm, et_login_input_pass, input_textsize);

		tv_to_customer = (TextView) findViewById(RHelper.getIdResIDByName(
				context, "tv_to_customer"));
		reset(dm, tv_to_customer, 90, 30, ll_login_root_w, ll_login_root_h, 46,
				250, 548, 388);
		tv_to_customer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resetTextSize2(dm, tv_to_customer, link_textsize);
		// Setting WRAP_CONTENT after reset replaces the scaled width and height, so only the
		// margins computed by reset stay in effect for this link.
		tv_to_customer.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_to_customer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

		tv_to_findpass = (TextView) findViewById(RHelper.getIdResIDByName(
				context, "tv_to_findpass"));
		// English locale moves this link to x=265 instead of 314 in the 548-wide reference panel.
		if (isEn)
			reset(dm, tv_to_findpass, 94, 30, ll_login_root_w, ll_login_root_h,
					265, 250, 548, 388);
		else
			reset(dm, tv_to_findpass, 94, 30, ll_login_root_w, ll_login_root_h,
					314, 250, 548, 388);
		tv_to_findpass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resetTextSize2(dm, tv_to_findpass, link_textsize);
		tv_to_findpass.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_to_findpass.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

		tv_to_changepass = (TextView) findViewById(RHelper.getIdResIDByName(
				context, "tv_to_changepass"));
		// English locale moves this link to x=400 instead of 426.
		if (isEn)
			reset(dm, tv_to_changepass, 94, 30, ll_login_root_w,
					ll_login_root_h, 400, 250, 548, 388);
		else
			reset(dm, tv_to_changepass, 94, 30, ll_login_root_w,
					ll_login_root_h, 426, 250, 548, 388);
		tv_to_changepass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resetTextSize2(dm, tv_to_changepass, link_textsize);
		tv_to_changepass.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_to_changepass.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

		btn_login = (Button) findViewById(RHelper.getIdResIDByName(context,
				"btn_login"));
		reset(dm, btn_login, 186, 50, ll_login_root_w, ll_login_root_h, 66, 296,
				548, 388);
		resetTextSize(dm, btn_login, button_textsize);

		btn_to_register = (Button) findViewById(RHelper.getIdResIDByName(
				context, "btn_to_register"));
		reset(dm, btn_to_register, 186, 50, ll_login_root_w, ll_login_root_h,
				274, 296, 548, 388);
		resetTextSize(dm, btn_to_register, button_textsize);

		btn_login_showList = (Button) findViewById(RHelper.getIdResIDByName(
				context, "btn_login_showList"));
		reset(dm, btn_login_showList, 38, 38, ll_login_root_w, ll_login_root_h,
				410, 115, 548, 388);

		tv_to_customer.setOnClickListener(this);
		tv_to_findpass.setOnClickListener(this);
		tv_to_changepass.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_to_register.setOnClickListener(this);
		btn_login_showList.setOnClickListener(this);

		ll_register = (RelativeLayout) findViewById(RHelper.getIdResIDByName(
				context, "ll_register"));

		// RegistLayoutModel sizes the register panel itself; its fields are copied here so onClick
		// can read and validate them.
		RegistLayoutModel registView = new RegistLayoutModel(context,
				ll_register, dm);
		et_register_input_username = registView.et_register_input_username;
		et_register_input_pass = registView.et_register_input_pass;
		et_register_input_passok = registView.et_register_input_passok;
		et_register_input_email = registView.et_register_input_email;
		btn_register = registView.btn_register;
		btn_register_back = registView.btn_register_back;

		btn_register.setOnClickListener(this);
		btn_register_back.setOnClickListener(this);
		ll_findpass = (RelativeLayout) findViewById(RHelper.getIdResIDByName(
				context, "ll_findpass"));
		// Same panel scaling as ll_login, using the find-password reference size.
		float ll_findpass_w_scale = Common.W_find / Common.W;
		float ll_findpass_h_scale = Common.H_find / Common.H;
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ll_findpass
				.getLayoutParams();
		params1.width = (int) (dm.widthPixels * ll_findpass_w_scale);
		params1.height = (int) (dm.heightPixels * ll_findpass_h_scale);
		int ll_findpass_root_w = params1.width;
		int ll_findpass_root_h = params1.height;

		TextView tv_findpass_title = (TextView) findViewById(RHelper
				.getIdResIDByName(context, "tv_findpass_title"));
		// Seven-argument reset centers the view horizontally and scales only the top margin. Here
		// 32 of a 336 reference height is applied to the real panel height.
		reset(dm, tv_findpass_title, 138, 35, 32, 336, ll_findpass_root_h);
		resetTextSize(dm, tv_findpass_title, title_textsize);
		tv_findpass_title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_findpass_title.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

		et_findpass_input_username = (EditText) findViewById(RHelper
				.getIdResIDByName(context, "et_findpass_input_username"));
		reset(dm, et_findpass_input_username, 314, 55, 90, 336,
				ll_findpass_root_h);
		resetTextSize(dm, et_findpass_input_username, input_textsize);

		et_findpass_input_email = (EditText) findViewById(RHelper
				.getIdResIDByName(context, "et_findpass_input_email"));
		reset(dm, et_findpass_input_email, 314, 55, 160, 336,
				ll_findpass_root_h);
		resetTextSize(dm, et_findpass_input_email, input_textsize);

		btn_findpass_ok = (Button) findViewById(RHelper.getIdResIDByName(
				context, "btn_findpass_ok"));
		// Buttons on this panel use a 550x336 reference panel, unlike the 548-wide login panel.
		reset(dm, btn_findpass_ok, 186, 50, ll_findpass_root_w,
				ll_findpass_root_h, 74, 250, 550, 336);
		resetTextSize(dm, btn_findpass_ok, 24.96f);

		btn_findpass_back = (Button) findViewById(RHelper.getIdResIDByName(
				context, "btn_findpass_back"));
		reset(dm, btn_findpass_back, 186, 50, ll_findpass_root_w,
				ll_findpass_root_h, 284, 250, 550, 336);
		resetTextSize(dm, btn_findpass_back, 24.96f);

		btn_findpass_ok.setOnClickListener(this);
		btn_findpass_back.setOnClickListener(this);

		float ll_changepass_w_scale = Common.W_change / Common.W;
		float ll_changepass_h_scale = Common.H_change / Common.H;
		ll_changepass = (RelativeLayout) findViewById(RHelper.getIdResIDByName(
				context, "ll_changepass"));
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ll_changepass
				.getLayoutParams();
		params2.width = (int) (dm.widthPixels * ll_changepass_w_scale);
		params2.height = (int) (dm.heightPixels * ll_changepass_h_scale);
		int ll_changepass_root_w = params2.width;
		int ll_changepass_root_h = params2.height;

		TextView tv_changepass_title = (TextView) findViewById(RHelper
				.getIdResIDByName(context, "tv_changepass_title"));
		// Change-password panel children use 402 as the reference height for their top margins.
		reset(dm, tv_changepass_title, 138, 35, 32, 402, ll_changepass_root_h);
		resetTextSize(dm, tv_changepass_title, title_textsize);
		tv_changepass_title.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
		tv_changepass_title.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

		et_changepass_input_username = (EditText) findViewById(RHelper
				.getIdResIDByName(context, "et_changepass_input_username"));
		reset(dm, et_changepass_input_username, 314, 55, 90, 402,
				ll_changepass_root_h);
		resetTextSize(dm, et_changepass_input_username, input_textsize);

		et_changepass_input_pass = (EditText) findViewById(RHelper
				.getIdResIDByName(context, "et_changepass_input_pass"));
		reset(dm, et_changepass_input_pass, 314, 55, 160, 402,
				ll_changepass_root_h);
		resetTextSize(dm, et_changepass_input_pass, input_textsize);

		et_changepass_input_passnew = (EditText) findViewById(RHelper
				.getIdResIDByName(context, "et_changepass_input_passnew"));
		reset(dm, et_changepass_input_passnew, 314, 55, 230, 402,
				ll_changepass_root_h);
		resetTextSize(dm, et_changepass_input_passnew, input_textsize);

		btn_changepass_ok = (Button) findViewById(RHelper.getIdResIDByName(
				context, "btn_changepass_ok"));
		reset(dm, btn_changepass_ok, 186, 50, ll_changepass_root_w,
				ll_changepass_root_h, 70, 318, 548, 402);
		resetTextSize(dm, btn_changepass_ok, button_textsize);

		btn_changepass_back = (Button) findViewById(RHelper.getIdResIDByName(
				context, "btn_changepass_back"));
		reset(dm, btn_changepass_back, 186, 50, ll_changepass_root_w,
				ll_changepass_root_h, 280, 318, 548, 402);
		resetTextSize(dm, btn_changepass_back, button_textsize);

		btn_changepass_ok.setOnClickListener(this);
		btn_changepass_back.setOnClickListener(this);
	}

	private void addListener() {
		// The watcher and touch listener both drop back to PASSWORD_TYPE and clear the password;
		// see the listener classes below.
		et_login_input_username.addTextChangedListener(usernameInputListener);
		et_login_input_pass.setOnTouchListener(new MyTouchListener());
	}

	/**
	 * Width and height scale against the whole screen, margins against the parent panel. Example:
	 * original_w 314 with Common.W 1280 on a 1920 px screen gives 471 px wide. The view's layout
	 * params must be RelativeLayout.LayoutParams, or the cast throws.
	 */
	private void reset(DisplayMetrics dm, View view, float original_w,
			float original_h, int root_w, int root_h, int view_l, int view_t,
			float root_lw, float root_th) {

		float scale_w = original_w / Common.W;
		float scale_h = original_h / Common.H;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.width = (int) (dm.widthPixels * scale_w);
		params.height = (int) (dm.heightPixels * scale_h);
		params.setMargins((int) (view_l / root_lw * root_w),
				(int) (view_t / root_th * root_h), 0, 0);
	}

	private void resetTextSize(DisplayMetrics dm, TextView view,
			float original_size) {
		// Text size scales with screen width and is then converted from pixels to sp. Example:
		// 24.96 / 1280 * 1920 = 37.44 px before conversion.
		float scale = original_size / Common.W;
		float fact = scale * dm.widthPixels;
		view.setTextSize(Common.px2sp(context, fact));
	}

	private boolean isEn() {
		Locale l = getResources().getConfiguration().locale;
		// Compares only the language code of the configuration locale, so any region variant of
		// English returns true.
		return l.getLanguage().endsWith("en");
	}

	private void resetTextSize2(DisplayMetrics dm, TextView view,
			float original_size) {
		// Same scaling as resetTextSize, with centered gravity added for the underlined links.
		float scale = original_size / Common.W;
		float fact = scale * dm.widthPixels;
		view.setTextSize(Common.px2sp(context, fact));
		view.setGravity(Gravity.CENTER);
	}

	/**
	 * 水平居中，按比例设置宽高和上边距
	 */
	private void reset(DisplayMetrics dm, View view, int original_w,
			int original_h, int topMargin, float root_th, int root_h) {
		// original_w is an int but Common.W is a float, so this division keeps fractions. Example:
		// topMargin 90 in a 336 reference with a 504 px panel gives 135 px.
		float scale_w = original_w / Common.W;
		float scale_h = original_h / Common.H;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.width = (int) (dm.widthPixels * scale_w);
		params.height = (int) (dm.heightPixels * scale_h);
		params.topMargin = (int) (topMargin / root_th * root_h);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
		addListener();
		loadUser();
		P7725SDK.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		P7725SDK.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		P7725SDK.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		P7725SDK.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		P7725SDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing context makes isAlive return false once the activity is gone.
		isActivity = false;
		context = null;
		if (progressDialog != null)
			progressDialog.dismiss();
		P7725SDK.onDestroy(this);
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		P7725SDK.onBackPressed(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch resolves its id by name through RHelper and compares it with the clicked
		// view's id.
		if (v.getId() == RHelper.getIdResIDByName(context, "tv_to_customer")) {
			startActivity(new Intent(context, CustomerServiceActivity.class));
		} else if (v.getId() == RHelper
				.getIdResIDByName(context, "tv_to_findpass")) {
			setFindpassView();
		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"tv_to_changepass")) {
			setChangepassView();
		} else if (v.getId() == RHelper.getIdResIDByName(context, "btn_login")) {
			// PASSWORD_TYPE sends the typed credentials. SIGN_TYPE, set when a saved account was
			// prefilled, logs in from stored account data, and the masked password text is never
			// read.
			switch (loginType) {
			case PASSWORD_TYPE:
				String username = et_login_input_username.getText().toString()
						.trim();
				if (username != null && !username.equals("")) {
					String password = et_login_input_pass.getText().toString()
							.trim();
					if (password != null && !password.equals("")) {
						// Only the username is lowercased; the password is sent as trimmed.
						login(username.toLowerCase(), password);
					} else {
						Toasts.makeText(
								context,
								context.getString(RHelper.getStringResIDByName(
										context, "p7725_sdk_text_no_password")));
					}
				} else {
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(
									context, "p7725_sdk_text_no_username")));
				}
				break;
			case SIGN_TYPE:
				String signUsername = et_login_input_username.getText().toString()
						.trim();
				// No empty check is made here; loginBySgin ignores an empty name and shows
				// nothing.
				loginBySgin(signUsername.toLowerCase());
				break;
			}

		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"btn_to_register")) {
			setRegisterView();
		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"btn_register")) {
			String register_input_username = et_register_input_username
					.getText().toString().trim();
			if (register_input_username != null
					&& !register_input_username.equals("")) {
				String password = et_register_input_pass.getText().toString()
						.trim();
				if (password != null && !password.equals("")) {
					String password_sure = et_register_input_passok.getText()
							.toString().trim();
					if (password_sure != null && !password_sure.equals("")) {
						String email = et_register_input_email.getText()
								.toString().trim();
						if (email != null && !email.equals("")) {
							// The four fields are checked for emptiness in turn, each with its own
							// toast. The two passwords are compared only after all are filled, and
							// register runs only when they match.
							if (!password_sure.equals(password)) {
								Toasts.makeText(
										context,
										context.getString(RHelper
												.getStringResIDByName(
														context,
														"p7725_sdk_text_no_password2")));
							} else {
								register(register_input_username.toLowerCase(),
										password, email);
							}
						} else {
							Toasts.makeText(
									context,
									context.getString(RHelper
											.getStringResIDByName(context,
													"p7725_sdk_text_no_email")));
						}
					} else {
						Toasts.makeText(
								context,
								context.getString(RHelper
										.getStringResIDByName(context,
												"p7725_sdk_text_no_password_sure")));
					}
				} else {
					Toasts.makeText(
							context,
							context.getString(RHelper.getStringResIDByName(
									context, "p7725_sdk_text_no_password")));
				}
			} else {
				Toasts.makeText(
						context,
						context.getString(RHelper.getStringResIDByName(context,
								"p7725_sdk_text_no_username")));
			}
		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"btn_register_back")) {
			setLoginView();
		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"btn_findpass_ok")) {
			String findpass_input_username = et_findpass_input_username
					.getText().toString().trim();
			if (findpass_input_username != null
					&& !findpass_input_username.equals("")) {
				String findpass_input_email = et_findpass_input_email.getText()
						.toString().trim();
				if (findpass_input_email != null
						&& !findpass_input_email.equals("")) {
					// Unlike login and change password, the username here is sent without
					// lowercasing.
					findPassword(findpass_input_username, findpass_input_email);
				} else {
					Toasts.makeTextLong(
							context,
							context.getString(RHelper.getStringResIDByName(
									context, "p7725_sdk_text_no_email")));
				}
			} else {
				Toasts.makeTextLong(
						context,
						context.getString(RHelper.getStringResIDByName(context,
								"p7725_sdk_text_no_username")));
			}
		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"btn_findpass_back")) {
			setLoginView();
		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"btn_changepass_ok")) {
			String name = et_changepass_input_username.getText().toString()
					.trim();
			if (name != null && !name.equals("")) {
				String password = et_changepass_input_pass.getText().toString()
						.trim();
				if (password != null && !password.equals("")) {
					String password_new = et_changepass_input_passnew.getText()
							.toString().trim();
					if (password_new != null && !password_new.equals("")) {
						changePassword(name.toLowerCase(), password,
								password_new);
					} else {
						Toasts.makeTextLong(
								context,
								context.getString(RHelper
										.getStringResIDByName(context,
												"p7725_sdk_text_no_password_new")));
					}
				} else {
					Toasts.makeTextLong(
							context,
							context.getString(RHelper.getStringResIDByName(
									context, "p7725_sdk_text_no_password")));
				}
			} else {
				Toasts.makeTextLong(
						context,
						context.getString(RHelper.getStringResIDByName(context,
								"p7725_sdk_text_no_username")));
			}
		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"btn_changepass_back")) {
			setLoginView();
		} else if (v.getId() == RHelper.getIdResIDByName(context,
				"btn_login_showList")) {
			Intent intent = new Intent(context, UserListActivity.class);
			intent.putExtra("names", names);
			// onActivityResult checks only the result code, not this request code.
			startActivityForResult(intent, 10000);
		}
	}

	/**
	 * Fades out the first secondary panel found visible, in the order register, find password,
	 * change password. It then shows login, hides the rest and clears every secondary input, so
	 * the next open starts blank. The login fields are left as they are.
	 */
	private void setLoginView() {
		Animation animation = AnimationUtils.loadAnimation(this,
				RHelper.getAnimResIDByName(context, "p7725_sdk_fade_out"));
		if (ll_register.getVisibility() == View.VISIBLE) {
			ll_register.setAnimation(animation);
		} else if (ll_findpass.getVisibility() == View.VISIBLE) {
			ll_findpass.setAnimation(animation);
		} else if (ll_changepass.getVisibility() == View.VISIBLE) {
			ll_changepass.setAnimation(animation);
		}

		Animation animation2 = AnimationUtils.loadAnimation(this,
				RHelper.getAnimResIDByName(context, "p7725_sdk_fade_in"));
		ll_login.setAnimation(animation2);
		ll_login.setVisibility(View.VISIBLE);
		ll_register.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_changepass.setVisibility(View.GONE);

		et_changepass_input_pass.setText(null);
		et_changepass_input_passnew.setText(null);
		et_changepass_input_username.setText(null);

		et_findpass_input_email.setText(null);
		et_findpass_input_username.setText(null);

		et_register_input_email.setText(null);
		et_register_input_pass.setText(null);
		et_register_input_passok.setText(null);
		et_register_input_username.setText(null);
	}

	/**
	 * The register, find-password and change-password views each hide every other panel, show
	 * their own and fade from the login panel.
	 */
	private void setRegisterView() {
		ll_login.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_changepass.setVisibility(View.GONE);
		ll_register.setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(this,
				RHelper.getAnimResIDByName(context, "p7725_sdk_fade_out"));
		ll_login.setAnimation(animation);

		Animation animation2 = AnimationUtils.loadAnimation(this,
				RHelper.getAnimResIDByName(context, "p7725_sdk_fade_in"));
		ll_register.setAnimation(animation2);
	}

	private void setFindpassView() {
		ll_login.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_changepass.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(this,
				RHelper.getAnimResIDByName(context, "p7725_sdk_fade_out"));
		ll_login.setAnimation(animation);

		Animation animation2 = AnimationUtils.loadAnimation(this,
				RHelper.getAnimResIDByName(context, "p7725_sdk_fade_in"));
		ll_findpass.setAnimation(animation2);
	}

	private void setChangepassView() {
		ll_login.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_changepass.setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(this,
				RHelper.getAnimResIDByName(context, "p7725_sdk_fade_out"));
		ll_login.setAnimation(animation);

		Animation animation2 = AnimationUtils.loadAnimation(this,
				RHelper.getAnimResIDByName(context, "p7725_sdk_fade_in"));
		ll_changepass.setAnimation(animation2);
	}

	/**
	 * Runs the request on a worker thread. loginResult expects server code LOGIN_SUCCESS (1) for a
	 * password login.
	 */
	private void login(final String username, final String password) {
		if (username == null || password == null) {
			return;
		}
		showDialod("正在登入...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager userManager = new UserManager(context, mHandler);
				JSONObject result = userManager.login(username, password);
				loginResult(userManager, result, LOGIN_SUCCESS, username);
			}
		}).start();
	}

	/**
	 * Looks for the stored account first through UserManager.getUser and then in the SD card JSON.
	 * If neither yields a user, or the JSON fails to parse, auto login is turned off and the
	 * dialog is closed with no message.
	 */
	private void loginBySgin(final String username) {
		if (null != username && !username.equals("")) {
			showDialod("正在登入...");
			new Thread(new Runnable() {

				@Override
				public void run() {
					UserManager userManager = new UserManager(context, mHandler);

					User user = userManager.getUser(context, username);
					if (null == user) {

						try {
							String userData = sdCardUtil.getJsonByName(username);
							if (userData != null && !userData.equals("")) {
								JSONObject userJson = new JSONObject(userData);
								user = userManager.parseJSON(userJson);
							}
							if (null == user) {
								OtherManager.setAuto(context, false);
								dismissDialod();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							OtherManager.setAuto(context, false);
							dismissDialod();
							return;
						}
					}

					// A stored-account login expects server code LOGIN_AUTO_SUCCESS (5), not
					// LOGIN_SUCCESS.
					JSONObject result = userManager.autoLogin(user);
					loginResult(userManager, result, LOGIN_AUTO_SUCCESS, username);
				}
			}).start();
		}
	}

	/**
	 * Called on the worker thread. A parsed user whose code equals succeed counts as success: it
	 * is stored in UserManager, UserDeclare, preferences, the XML store and the SD card, and
	 * LOGIN_SUCCESS is posted. Any other code, or no user, posts QUICK_LOGIN_SUCCESS, which
	 * LoginHandler shows as the server message. A null result posts 3, the timeout dialog.
	 */
	void loginResult(UserManager userManager, JSONObject result, int succeed,
			String username) {
		if (result != null) {
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			User user = userManager.parseJSON(result);

			if (user != null && user.getCode() == succeed) {
				msg.what = LOGIN_SUCCESS;
				// 登录成功后设置并保存global_user
				UserManager.currentP7725User = user;
				UserDeclare.visitList = true;

				userManager.saveDataToXML(result, username);
				// 保存上次登录成功的账号
				OtherManager.rememberCurrentUserName(context, username);
				OtherManager.setAuto(context, true);
				UserDeclare.setUser(user);

				UserDeclare.saveUserToSP(context, result);

				// The SD copy is made only when a card is present; its exceptions are caught, so
				// the login still reports success.
				if (FileUtils.checkSDCard()) {
					if (sdCardUtil == null) {
						sdCardUtil = new SDCardUtil();
					}
					try {
						sdCardUtil.saveDataBySDCard(result, username);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {

				msg.what = QUICK_LOGIN_SUCCESS;
			}
			// user may be null here when parsing failed; it is still put in the bundle.
			bundle.putSerializable("user", user);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} else {
			// 超时
			mHandler.sendEmptyMessage(3);
		}
	}

	AlertDialog alertDialog;

	// 弹出提示窗
	void complain2(String message) {
		// Shows a message with an OK button whose only action is to close the dialog.
		DialogUtils.showDialog(
				LoginActivity.this,
				message,
				getResources().getString(
						RHelper.getStringResIDByName(context,
								"p7725_sdk_text_ok")), new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtils.dismiss();
					}
				});
	}

	/**
	 * onClickListener may be null, as most handler cases pass.
	 */
	void complain(String message, OnClickListener onClickListener) {
		DialogUtils.showDialog(
				context,
				message,
				context.getString(RHelper.getStringResIDByName(context,
						"p7725_sdk_text_sure")), onClickListener);
	}

	void showDialod(String message) {
		// The dialog is created once and cannot be cancelled by the user. If it is already
		// showing, the new message is ignored and the earlier text stays.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	void dismissDialod() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private void getSdkRuntimeConf() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The handler is null, so this request posts nothing back to LoginHandler.
				UserManager manager = new UserManager(context, null);
				String result = manager.getSdkRuntimeConf();
				manager.parseCof(result);
			}
		}).start();
	}

	void register(final String username, final String password,
			final String email) {
		// Results map to handler codes 4 for success, 5 for failure and 3 for no response; success
		// means server code REGIST_SUCCESS (2).
		if (username == null || password == null || email == null) {
			Toasts.makeText(context, context.getString(RHelper
					.getStringResIDByName(context, "text_input_error")));
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {

				UserManager userManager = new UserManager(context, mHandler);
				JSONObject result = userManager.register(username, password,
						email);
				if (result != null) {

					Print.out("注册结果：" + result);

					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					User user = userManager.parseJSON(result);

					if (user != null && user.getCode() == REGIST_SUCCESS) {

						// The XML entry is keyed by the typed username, while the remembered name
						// and the SD entry use the username the server returned. Case 4 later logs
						// in by that remembered name.
						userManager.saveDataToXML(result, username);
						// 保存上次登录成功的账号
						OtherManager.rememberCurrentUserName(context,
								user.getUsername());
						UserDeclare.setUser(user);
						UserDeclare.saveUserToSP(context, result);
						if (FileUtils.checkSDCard()) {
							SDCardUtil sdCardUtil = new SDCardUtil();

							try {
								sdCardUtil
										.saveDataBySDCard(result,
												user.getUsername());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						// 注册成功
						msg.what = 4;

					} else {
						// 注册失败
						msg.what = 5;
					}
					bundle.putSerializable("user", user);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();

		// The dialog is shown after the thread starts; showDialod runs on the main thread, so a
		// fast reply's dismiss in LoginHandler still runs after it.
		showDialod("註冊中 ...");

	}

	private void findPassword(final String username, final String email) {
		showDialod("加載中...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager userManager = new UserManager(context, mHandler);
				JSONObject result = userManager.forgetPassword(username, email);

				// Server code 11 posts 6 for success, and any other code posts 7. A null result or
				// an unparsed user falls through to 3.
				if (result != null) {
					User userPass = userManager.parseJSON(result);
					if (userPass != null) {
						Message msg = Message.obtain();
						Bundle data = new Bundle();
						data.putSerializable("user", userPass);
						msg.setData(data);

						Print.out(userPass.getCode() + "");
						if (userPass.getCode() == 11)
							msg.what = 6;
						else
							msg.what = 7;
						mHandler.sendMessage(msg);
						return;
					}
				}
				mHandler.sendEmptyMessage(3);
			}
		}).start();
	}

	private void changePassword(final String name, final String password,
			final String password_new) {
		showDialod("加載中...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				UserManager userManager = new UserManager(context, mHandler);
				JSONObject result = userManager.changePassword(name, password,
						password_new);
				if (result != null) {
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					User user = userManager.parseJSON(result);

					// Server code 7 means the change succeeded and posts 8; any other code posts
					// 9.
					if (user != null
							&& user.getCode() == 7) {
						msg.what = 8;
					} else {
						msg.what = 9;
					}
					bundle.putSerializable("user", user);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/*****************************************
	 * 装载SD卡、SharedPreferences中保存的账号数据
	 */
	ArrayList<String> names;
	/**
	 * currentname is the remembered account name; cName is the name finally put in the username
	 * field.
	 */
	String currentname;
	String listName;
	String cName;

	/**
	 * The two name lists are read on the main thread and merged on a worker; UI updates are posted
	 * back through mHandler.
	 */
	void loadUser() {
		sdCardUtil = new SDCardUtil();
		final ArrayList<String> sdLists = sdCardUtil.getAllName(context);

		final UserManager userManager = new UserManager(context, mHandler);
		final ArrayList<String> sharepreLists = userManager.getSavaUserNames();

		showDialod("加載中...");

		new Thread() {
			public void run() {
				// Each SD entry is copied into the XML store, keyed by its bind username or else
				// its username, once for every preference name that differs from it. With two
				// preference names, an SD-only entry is written twice.
				for (String sharepreList : sharepreLists) {
					Iterator<String> it = sdLists.iterator();
					while (it.hasNext()) {
						String sdList = it.next();
						if (!sharepreList.equals(sdList)) {

							try {

								Print.out("KEY sdList : " + sdList);
								Print.out("KEY sharepreList : " + sharepreList);

								String jsonString = sdCardUtil
										.getJsonByName(sdList);
								if (jsonString != null) {
									JSONObject json = new JSONObject(jsonString);
									User user = userManager.parseJSON(json);
									String bindUserName = user
											.getBind_username();
									if (bindUserName != null
											&& !bindUserName.equals("")) {
										userManager.saveDataToXML(json,
												bindUserName);
									} else {
										userManager.saveDataToXML(json,
												user.getUsername());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							continue;
						}
					}
				}
				// With no preference entries, the SD names become the list, each SD entry is
				// copied into the XML store and the first SD name is chosen. Otherwise the
				// preference names are reread after the merge above.
				if (sharepreLists.size() == 0) {
					names = sdLists;
					try {
						for (String sdList : sdLists) {
							String jsonString = sdCardUtil
									.getJsonByName(sdList);
							if (jsonString != null) {
								JSONObject json = new JSONObject(jsonString);
								User user = userManager.parseJSON(json);
								String bindUserName = user.getBind_username();
								if (bindUserName != null
										&& !bindUserName.equals("")) {
									userManager.saveDataToXML(json,
											bindUserName);
								} else {
									userManager.saveDataToXML(json,
											user.getUsername());
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					currentname = sdCardUtil.getFristNameBySDCard(sdLists,
							context);
				} else {
					names = userManager.getSavaUserNames();
					currentname = UserManager.getCurrentName(context);
				}
				// mHandler was created on the main thread in init, so this runnable may touch
				// views.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						dismissDialod();
						showOrGoneListname(names);
						// Keeps currentname only if it is in the list. Example: names [a, b] with
						// currentname c gives a. The username is set first because its watcher
						// clears the password and resets loginType; the mask and SIGN_TYPE are
						// applied after.
						if (!names.isEmpty()) {
							if (currentname == null
									|| currentname.equals("")
									|| (!names.contains(currentname))) {
								cName = names.get(0);
							} else {
								cName = currentname;
							}
							if (cName != null && !cName.equals("")) {
								et_login_input_username.setText(cName);
								et_login_input_pass.setText("******");
								loginType = SIGN_TYPE;
							}
						}
					}
				});
			};
		}.start();

	}

	private void showOrGoneListname(ArrayList<String> list) {
		// The account list button shows only with two or more names and only while
		// UserDeclare.visitList is true.
		if (list.size() <= 1) {
			btn_login_showList.setVisibility(View.GONE);
		} else {
			if (UserDeclare.visitList) {
				btn_login_showList.setVisibility(View.VISIBLE);
			} else {
				btn_login_showList.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, and data is read without a null check. The
		// username-then-password order matches loadUser, so the watcher's reset is overwritten.
		if (resultCode == UserListActivity.resultCode) {
			String name = data.getStringExtra("name");
			if (name != null && !name.equals("")) {
				et_login_input_username.setText(name);
				et_login_input_pass.setText("******");
				loginType = SIGN_TYPE;
			}
		}
	}

	/* * 监听类 */
	class UsernameInputTextWatcherListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Fires on every change, including setText from code, so any prefill must set
			// loginType after setting the username.
			et_login_input_pass.setText("");
			if (loginType != PASSWORD_TYPE) {
				loginType = PASSWORD_TYPE;
			}
		}
	}

	class MyTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Runs for each touch event, not just the first; returning false lets the EditText
			// still take focus and place the cursor.
			et_login_input_pass.setText("");
			if (loginType != PASSWORD_TYPE) {
				loginType = PASSWORD_TYPE;
			}
			return false;
		}

	}

	long exitTime = 0;
	/**
	 * Starts in password mode; loadUser, onActivityResult and handler case 8 change it.
	 */
	int loginType = PASSWORD_TYPE;
	/**
	 * Built at construction so addListener can attach it during onCreate.
	 */
	UsernameInputTextWatcherListener usernameInputListener = new UsernameInputTextWatcherListener();
	boolean isEn = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back from a secondary panel returns to login. Back from the login panel hands control to
		// LoginProActivity.login with the saved request code and callback, then finishes.
		// Returning true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_login.getVisibility() == View.GONE) {
				setLoginView();
			} else {
				LoginProActivity.login(lastRequestCode, lastCallBack, this);
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 
	 * 恢复登录默认界面到登陆窗口
	 */
	public static void login(int requestCode, ITopSDKEventsListener callBack,
			Activity activity) {
		// The callback and code are stored in statics before the activity starts; a later call
		// overwrites them for any instance already open.
		Intent intent = new Intent(activity, LoginActivity.class);
		lastCallBack = callBack;
		lastRequestCode = requestCode;
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 登录成功
	 */
	public static void succeed(Intent data) {
		// Requires an earlier call to login(), since lastCallBack is read without a null check.
		lastCallBack.onEventDispatch(lastRequestCode, data);
	}

	/**
	 * Runs on the main thread where it was created. Every message first dismisses the progress
	 * dialog. The "user" extra is absent for code 3, which is sent as an empty message.
	 */
	@SuppressLint("HandlerLeak")
	final class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissDialod();
			User user = (User) msg.getData().getSerializable("user");
			switch (msg.what) {
			case LOGIN_SUCCESS:
				// Starts the heartbeat, blanks the username on the user handed back, dispatches it
				// to the stored callback when one is set, then closes the activity.
				HeartManager.getHeartManager(context).startHeartbeat();

				Intent intent = new Intent();
				user.setUsername("");
				intent.putExtra("user", user);
				if (null != lastCallBack) {
					lastCallBack.onEventDispatch(lastRequestCode, intent);
				}
				finish();
				break;

			case QUICK_LOGIN_SUCCESS:
				complain(user.getMessage(), null);
				break;

			// 超时
			case 3:
				complain(
						context.getString(RHelper.getStringResIDByName(context,
								"p7725_sdk_text_timeout")), null);
				break;
			// 注册成功
			case 4:
				// The OK button logs in with the stored account under the name register
				// remembered, then closes the dialog.
				complain(user.getMessage(), new OnClickListener() {

					@Override
					public void onClick(View v) {
						loginBySgin(UserManager.getCurrentName(context));
						DialogUtils.dismiss();
					}
				});
				break;
			// 注册失败
			case 5:
				complain(user.getMessage(), null);
				break;

			// 找回密码成功
			case 6:
				complain2(getResources().getString(
						RHelper.getStringResIDByName(context,
								"p7725_sdk_text_findpass_ok")));
				break;

			// 找回密码失败
			case 7:
				complain(user.getMessage(), null);
				break;

			// 修改密码成功
			case 8:
				complain2(getResources().getString(
						RHelper.getStringResIDByName(context,
								"p7725_sdk_text_changepass_ok")));
				// Both fields are read before setLoginView, which clears them. The username is set
				// first so its watcher's clearing of the password is then overwritten by the new
				// password.
				username = et_changepass_input_username.getText().toString()
						.toLowerCase();
				newpassword = et_changepass_input_passnew.getText().toString()
						.trim();
				setLoginView();
				et_login_input_username.setText(username);
				et_login_input_pass.setText(newpassword);
				loginType = PASSWORD_TYPE;
				break;

			// 修改密码失败
			case 9:
				complain(user.getMessage(), null);
				break;
			}
		}
	}

	/**
	 * Hold the changed credentials between reading the change-password fields and refilling the
	 * login fields in case 8.
	 */
	String username;
	String newpassword;

	/**
	 * Finishes the current instance through the static context; it needs isAlive to be true, or
	 * the cast target is null.
	 */
	public static void kill() {
		((Activity) context).finish();
	}

	public static boolean isAlive() {
		return context != null;
	}

	/** 密码登入 */
	private static final int PASSWORD_TYPE = 0;
	/** 签名登入 */
	private static final int SIGN_TYPE = 1;

	/** 注册成功 */
	private static final int REGIST_SUCCESS = 2;
	/** 自动登录 */
	private static final int LOGIN_AUTO_SUCCESS = 5;

	static boolean flag;
	/**
	 * Serves both as the server code expected for a password login and as the handler code for a
	 * successful login.
	 */
	public static final int LOGIN_SUCCESS = 1;
	/**
	 * Handler code for a login whose user did not parse or whose server code did not match; the
	 * handler shows the server message.
	 */
	public static final int QUICK_LOGIN_SUCCESS = 2;
	public static final int BINGDING_SUCCESS = 13;
	/**
	 * Set true in init and false in onDestroy.
	 */
	public static boolean isActivity = false;
	/**
	 * Created in init on the main thread and passed to every UserManager that reports back.
	 */
	LoginHandler mHandler;
}
