/*
 * Shows a login screen with Facebook login, the platform's own account login and a one-tap quick
 * login, each allowed only once the terms checkbox is ticked. Worker threads call UserManager for
 * each kind of login and turn the JSON reply into a Message with a numeric outcome code.
 * LoginHandler then handles that code on the main thread: it dismisses the progress dialog, shows
 * an error, chains a newly issued quick-login account into a normal login, or reports the User to
 * the caller. Callers open the page through the static login method, which saves the request code
 * and listener in static fields used later by the handler and by succeed. Facebook session changes
 * reach updateView through SessionStatusCallback, which is registered only between onStart and
 * onStop.
 */
package com.solvemex.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.AppEventsLogger;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.solvemex.gamesdk.common.Common;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.HeartManager;
import com.solvemex.gamesdk.manager.OtherManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.DialogUtils;
import com.solvemex.gamesdk.util.ImageLoader;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.Toasts;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pro login page, belongs 7725sdk.
 */
public class LoginProActivity extends Activity {
	/**
	 * Created in init on the main thread, so messages posted by the worker threads are handled on
	 * the main thread. It is also handed to the UserManager instances.
	 */
	private LoginHandler mHandler;
	// common
	private ProgressDialog dialog;
	/**
	 * Resized and placed in setupView. showDialod disables them and dismissDialod re-enables them
	 * while a request runs.
	 */
	private Button btn_to_fblogin;
	private Button btn_to_login;
	private Button btn_to_quick_login;
	private CheckBox chck_agree_clause;
	private Button btn_agree_clause;
	private Button btn_agree_privacy;
	UserManager userManager;
	/**
	 * True from init until onDestroy. Because it is static, it reflects the most recent instance.
	 */
	public static boolean isActivity = false;
	/**
	 * Static reference to the live instance, set in init and cleared in onDestroy. kill and
	 * isAlive read it.
	 */
	private static Context context;
	// fb
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	/**
	 * Set in onDestroy. loginResult, showDialod and LoginHandler check it so that results arriving
	 * late from worker threads do nothing once the page is gone.
	 */
	private boolean isDestroy = false;
	/**
	 * Set by the static login method and shared by every instance. The handler reports results to
	 * lastCallBack with this code.
	 */
	static int lastRequestCode;
	static ITopSDKEventsListener lastCallBack;
	/**
	 * Written by the Facebook me-request callback before SubmitRunnble starts, then copied onto
	 * the platform user.
	 */
	private String fbName;
	// others
	boolean is7725 = false;
	/**
	 * Set only when the Facebook submit starts. It blocks repeated Facebook taps until
	 * LoginHandler handles any message, or until the dialog's back press cancels task.
	 */
	boolean isLogining = false;
	boolean isEnable7725Login = true; // 是否启用平台自己的登陆系统

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// setupView must run before addListener because it looks up the buttons that addListener
		// attaches to. init must come first because it creates the handler and userManager that
		// the clicks use.
		setupView();
		addListener();

		// start Facebook Login
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		// Keeps an already active session. Otherwise it restores one saved by onSaveInstanceState
		// or falls back to a new unopened session, then makes it active so onStart, onClickLogin
		// and onActivityResult can rely on getActiveSession.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
		}
		P7725SDK.onCreate(this);
	}

	private void init() {
		// Resets the overlay-permission flag in the FloatAdsManager preferences to false every
		// time this page is created. commit writes it synchronously.
		SharedPreferences floatAdsSp = getSharedPreferences("FloatAdsManager",
				MODE_PRIVATE);

		SharedPreferences.Editor editor = floatAdsSp.edit();
		editor.putBoolean("ACTION_MANAGE_OVERLAY_PERMISSION", false);
		editor.commit();
		
		// Kept static so kill can finish this page from outside.
		context = this;
		mHandler = new LoginHandler();
		userManager = new UserManager(this, mHandler);
		// Starts the runtime-config thread, which runs alongside setupView. Nothing here waits for
		// it.
		getSdkRuntimeConf();
		isActivity = true;
	}

	/**
	 * Sizes and places the login buttons as fractions of the screen, using the reference size held
	 * in Common.W and Common.H.
	 */
	private void setupView() {
		// inflate layout
		setContentView(RHelper.getLayoutResIDByName(this,
				"p7725_sdk_activity_login_pro"));
		
		//是否启用平台登陆
		String enable = getString(RHelper.getStringResIDByName(this,
				"com_7725_enable_7725_login"));
		Print.out("enable7725 "+enable);
		// Any value other than "false", ignoring case, keeps platform login on. For example,
		// "False" turns it off but "no" does not.
		isEnable7725Login = !"false".equalsIgnoreCase(enable); 
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// 可能画面分辨率数值与实际不相符，在此校正
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// W should be 720 in portrait and 1280 in landscape. If it is not, W and H are
			// swapped; for example, portrait with W=1280 and H=720 becomes W=720 and H=1280.
			if (Common.W != 720) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		} else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Common.W != 1280) {
				float temp = Common.W;
				Common.W = Common.H;
				Common.H = temp;
			}
		}
		
		/**
		 * 根据屏幕（方向）调整button位置
		 * Adjust button position according to orientation. 
		 */
		float h_scale = 108 / Common.H;
		// These are the landscape ratios. On a 1920x1080 screen with W=1280 and H=720, each button
		// is 1920*419/1280 = 628 px wide and 1080*108/720 = 162 px high. It sits 1080*220/720 =
		// 330 px above the bottom, and the side margin is 1920*186/1280 = 279 px. The int casts
		// truncate the results.
		float w_scale = 419 / Common.W;
		float bottom_scale = 220 / Common.H;
		float left_scale = 186/Common.W;
		float quick_login_bottom_scale = 80/Common.H;
		// Portrait replaces every ratio. For example, with W=720 on a 1080 px-wide screen, the
		// width becomes 1080*320/720 = 480 and the side margin 1080*22/720 = 33.
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			left_scale = 22/Common.W;
			w_scale = 320 / Common.W;
			h_scale = 93 / Common.H;
			bottom_scale = 416 / Common.H;
			quick_login_bottom_scale = 220/Common.H;
		}
		
		//不同分辨率的按钮尺寸
		btn_to_fblogin = (Button) findViewById(RHelper.getIdResIDByName(this,
				"btn_to_fblogin"));
		// Heights scale with the screen height and widths with the screen width.
		btn_to_fblogin.getLayoutParams().height = (int) (dm.heightPixels * h_scale);
		btn_to_fblogin.getLayoutParams().width = (int) (dm.widthPixels * w_scale);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_to_fblogin
				.getLayoutParams();
		// The Facebook button gets a left margin and the platform button below gets a right margin
		// of the same size, so the two mirror each other.
		params.setMargins((int) (dm.widthPixels * left_scale), 0, 0,
				(int) (dm.heightPixels * bottom_scale));
		
		
		btn_to_login = (Button) findViewById(RHelper.getIdResIDByName(this,
				"btn_to_login"));
		btn_to_login.getLayoutParams().height = (int) (dm.heightPixels * h_scale);
		btn_to_login.getLayoutParams().width = (int) (dm.widthPixels * w_scale);

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btn_to_login
				.getLayoutParams();
		params1.setMargins(0, 0, (int) (dm.widthPixels * left_scale),
				(int) (dm.heightPixels * bottom_scale));
		//快速登陆
		btn_to_quick_login = (Button) findViewById(RHelper.getIdResIDByName(this,
				"btn_to_quick_login"));
		//修改背景资源
		btn_to_quick_login.setBackgroundResource(RHelper.getDrawableResIDByName(this,
				"p7725_sdk_btn_7725_quick_login"));
		//控制大小
		btn_to_quick_login.getLayoutParams().height = (int) (dm.heightPixels * h_scale);
		btn_to_quick_login.getLayoutParams().width = (int) (dm.widthPixels * w_scale);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btn_to_quick_login
				.getLayoutParams();
		
		// The quick-login button gets only a bottom margin, with a smaller ratio (80 against 220
		// in landscape).
		params2.setMargins(0, 0, 0,
				(int) (dm.heightPixels * quick_login_bottom_scale));
		
		//用户条款
		chck_agree_clause = (CheckBox) findViewById(RHelper.getIdResIDByName(this,
				"chck_clause"));
		btn_agree_clause = (Button) findViewById(RHelper.getIdResIDByName(this,
				"btn_agree_clause"));
		btn_agree_clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		//隐私政策
		btn_agree_privacy = (Button) findViewById(RHelper.getIdResIDByName(this,
				"btn_agree_privacy"));
		btn_agree_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		
		//fb按钮居中
		if(!this.isEnable7725Login){
			btn_to_login.setVisibility(View.GONE);
			btn_to_quick_login.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) btn_to_fblogin
			.getLayoutParams();
		
			// Centers the button using the width set above. For example, (1920 - 628) / 2 = 646.
			int fbLeft = (dm.widthPixels - params3.width)/2;
			params3.setMargins(fbLeft, 0, 0, (int) (dm.heightPixels * bottom_scale));
			
		}
		//预加载配置中的图片
		ImageView temp = new ImageView(this);
		ImageLoader imageLoader = new ImageLoader(this);
		SharedPreferences prefs = getSharedPreferences("cof", Context.MODE_PRIVATE);
		String picURL = prefs.getString("image", "");
		imageLoader.DisplayImage(picURL, temp);
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		// 点击Facebook登录
		// clicked to launch Facebook Login
		btn_to_fblogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ignored after switching to platform login or while a Facebook login is being
				// submitted.
				if (!is7725 && !isLogining) {
					if (!chck_agree_clause.isChecked()) { 	//未同意条款
						DialogUtils.showDialog(LoginProActivity.this, getString(RHelper.getStringResIDByName(LoginProActivity.this,
						"p7725_sdk_dlg_agree_clause")), getString(RHelper.getStringResIDByName(LoginProActivity.this,
						"p7725_sdk_text_sure")), null);
					} else {
						onClickLogin();
					}

				}
			}
		});

		// 点击7725登录
		btn_to_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!is7725) {
					if (!chck_agree_clause.isChecked()) { //未同意条款
						DialogUtils.showDialog(LoginProActivity.this, getString(RHelper.getStringResIDByName(LoginProActivity.this,
						"p7725_sdk_dlg_agree_clause")), getString(RHelper.getStringResIDByName(LoginProActivity.this,
						"p7725_sdk_text_sure")), null);
					} else {
						// Finishes this page and opens LoginActivity with the stored request code
						// and listener, so the result reaches the same caller. is7725 then blocks
						// further taps on both buttons.
						finish();
						LoginActivity.login(lastRequestCode, lastCallBack,
								LoginProActivity.this);
						is7725 = true;
					}

				}
			}
		});
		
		//快速登陆
		btn_to_quick_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// This button has no is7725 or isLogining guard. It is disabled only while the
				// dialog is showing.
				if (!chck_agree_clause.isChecked()) { //未同意条款 
					DialogUtils.showDialog(LoginProActivity.this, getString(RHelper.getStringResIDByName(LoginProActivity.this,
					"p7725_sdk_dlg_agree_clause")), getString(RHelper.getStringResIDByName(LoginProActivity.this,
					"p7725_sdk_text_sure")), null);
				} else {
					quickLoginResult();
				}
				
			}
		});
		
		//显示用户条款
		btn_agree_clause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Print.out("click clause");
				ClauseActivity.showClause(LoginProActivity.this);
			}
		});
		// 显示隐私条款
		btn_agree_privacy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Print.out("click privacy");
				ClauseActivity.showPrivacy(LoginProActivity.this);
			}
		});
	}

	/**
	 * 快速登陆
	 */
	private void quickLoginResult() {
		// Reads the stored quick-login JSON under "user_json" and a binding flag under
		// "is_binding".
		HashMap<String, Object> map = userManager.getQuickLoginData();
		String userJson = (String) map.get("user_json");
		boolean isBinding = (Boolean) (map.get("is_binding"));
		
		// An empty JSON string requests a new account. Stored JSON logs in with the saved
		// credentials unless the binding flag is set, in which case a hint is shown. If parseJSON
		// returns null, nothing happens.
		if(!"".equals(userJson)){
			if(!isBinding){
				User user = userManager.parseJSON(userJson);
				if(user != null)
					login(user.getUsername(), user.getPassword());
			}else{
				Toasts.makeTextLong(this, RHelper.getStringResIDByName(LoginProActivity.this, "p7725_sdk_hint_quick_login_has_binding"));
			}
		}else{
			quickLoginRequest();
		}
	}
	
	/**
	 * 请求新的快速登陆账号
	 */
	private void quickLoginRequest(){		
		
		// Cancelable only if the dialog is created by this call. showDialod reuses an existing
		// dialog unchanged.
		showDialod("加載中...", true);

		// Runs the request off the main thread. A reply parsed as a quick-login success becomes
		// code 4, which makes the handler call login with the issued credentials.
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = userManager.quickLogin();
				
				loginResult(result);
			}
		}).start();
		
	}
	
	/**
	 * 登陆
	 */
	private void login(final String username, final String password) {
		// With missing credentials it only resets the dialog and the buttons.
		if (username != null && password != null) {
			showDialod("加載中...", false);
			new Thread(new Runnable() {
				public void run() {
					// Each thread builds its own UserManager bound to mHandler.
					UserManager userManager = new UserManager(
							LoginProActivity.this, mHandler);
					JSONObject result = userManager.login(username, password);
					
					loginResult(result);
				}
			}).start();

		} else {
			dismissDialod();
		}
	}
	
	/**
	 * 处理登陆的结果
	 */
	void loginResult(JSONObject result){
		// Runs on a worker thread. Once the page is destroyed, the result is dropped.
		if (!isDestroy) {
			Message msg = new Message();
			if (result != null) {
				Bundle bundle = new Bundle();
				User user = userManager.parseJSON(result);
				// Set even when the login failed, so it holds whatever parseJSON returned.
				UserManager.currentP7725User = user; // 存储当前用户
				bundle.putSerializable("user", user);
				msg.setData(bundle);
				// Outcome codes for LoginHandler are: 1 for a normal success (name remembered and
				// user saved), 4 for an issued quick-login account (stored through
				// saveQuickLoginData), 2 for any other parsed reply, and 3 for no reply.
				if (user != null && user.getCode() == LoginActivity.LOGIN_SUCCESS) {
					Print.out("普通登录结果："+user.getCode());
					OtherManager.rememberCurrentUserName(this, user.getUsername());
					
					UserDeclare.setUser(user);
					UserDeclare.saveUserToSP(this,result);
					msg.what = 1;
				} else if(user != null && user.getCode() == LoginActivity.QUICK_LOGIN_SUCCESS ) {
					Print.out("快速登录结果："+user.getCode());
					userManager.saveQuickLoginData(result.toString(), false);
					msg.what = 4; //快速登录
				}else {
					msg.what = 2;
				}
			} else {
				// No bundle is attached, so the handler reads a null user. Case 3 does not use it.
				msg.what = 3;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取SDK运行时配置
	 */
	private void getSdkRuntimeConf() {
		new Thread(new Runnable() {
			public void run() {
				// This manager has no handler. The reply is passed straight to parseCof on this
				// thread.
				UserManager manager = new UserManager(LoginProActivity.this,
						null);
				String result = manager.getSdkRuntimeConf();
				manager.parseCof(result);
			}
		}).start();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started and removed in onStop, so session changes that happen
		// while stopped are not delivered here.
		Session.getActiveSession().addCallback(statusCallback);
		// Lifecycle events are mirrored to the caller's listener only when it implements
		// ILoginSDKEventsListener.
		if (lastCallBack instanceof ILoginSDKEventsListener) {
			((ILoginSDKEventsListener) lastCallBack).onStart();
		}
		P7725SDK.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Facebook app events are activated here and deactivated in onPause, both using the app ID
		// from the string resource.
		AppEventsLogger.activateApp(
				this,
				getResources()
						.getString(
								RHelper.getStringResIDByName(this,
										"com_7725_facebookSdkApplicationId")));
		if (lastCallBack instanceof ILoginSDKEventsListener) {
			((ILoginSDKEventsListener) lastCallBack).onResume();
		}
		P7725SDK.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppEventsLogger
				.deactivateApp(
						this,
						getResources()
								.getString(
										RHelper.getStringResIDByName(this,
												"com_7725_facebookSdkApplicationId")));
		if (lastCallBack instanceof ILoginSDKEventsListener) {
			((ILoginSDKEventsListener) lastCallBack).onPause();
		}
		P7725SDK.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
		if (lastCallBack instanceof ILoginSDKEventsListener) {
			((ILoginSDKEventsListener) lastCallBack).onStop();
		}
		P7725SDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivity = false;
		// Worker threads that finish after this point check isDestroy and do nothing.
		isDestroy = true;
		// isAlive returns false from here on.
		context = null;
		P7725SDK.onDestroy(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		P7725SDK.onBackPressed(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the Facebook login activity result to the session, which completes the open and
		// fires statusCallback.
		Session.getActiveSession()
				.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// The saved state lets onCreate restore the session after the page is recreated.
		Session.saveSession(session, outState);
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Every state change, including failures, re-runs updateView, which acts only when the
			// session is open.
			updateView();
		}
	}

	/**
	 * Holds the running me-request. While it is non-null, later status callbacks skip that
	 * request. Only the dialog's back press clears it, and only when the cancel succeeds.
	 */
	RequestAsyncTask task;

	private void updateView() {
		final Session session = Session.getActiveSession();
		if (session.isOpened()) {
			showDialod("加載中...", true);
			// Two Graph requests run in a chain: first ids_for_business, whose JSON is kept as a
			// string, then /me for the user id and profile JSON.
			new Request(session, "/me/ids_for_business", null, HttpMethod.GET,
					new Request.Callback() {
						public void onCompleted(Response response) {
							// Without a usable reply the page simply closes.
							if (response == null || response.getGraphObject() == null || response.getGraphObject().getInnerJSONObject() == null) {
								finish();
								return;
							}
							final String fbids = response.getGraphObject()
									.getInnerJSONObject().toString();
							
						
							if (task == null) {
								// The result of executeAsync is stored in task, so the me-request
								// is issued only while task is null.
								task = Request.newMeRequest(session,
										new Request.GraphUserCallback() {
											public void onCompleted(
													GraphUser user,
													Response response) {
												if (user != null) {
													final String openuid = user.getId();
													String openidinfo =user.getInnerJSONObject().toString();
													try {
														// If "name" is missing, fbName keeps its earlier
														// value.
														fbName = user.getInnerJSONObject().getString("name");
													} catch (JSONException e) {
													}
													Print.out("openuid: "+openuid);
													Print.out("openidinfo: "+openidinfo);
													Print.out("fbids: "+fbids);
													String appVersion = Settings.getAppVersion();
													Print.out("!!!!!!!!!!!!!!!!!" + appVersion);
													// Prevents a second submit when callbacks repeat.
													// isLogining is set on the main thread before the
													// thread starts.
													if (!isLogining && !isDestroy) {
														showDialod("正在登入...", false);
														isLogining = true;
														new Thread(
																new SubmitRunnble(
																		openuid,
																		openidinfo,
																		fbids))
																.start();
													}
												}
											}
										}).executeAsync();
							}
						}
					}).executeAsync();
		}

	}


	/**
	 * Sends the Facebook identity to the platform and maps the reply onto the same handler codes
	 * that loginResult uses.
	 */
	private final class SubmitRunnble implements Runnable {
		String openuid;
		String openidinfo;
		String fbids;

		public SubmitRunnble(String openuid, String openidinfo, String fbids) {
			this.openuid = openuid;
			this.openidinfo = openidinfo;
			this.fbids = fbids;
		}

		public void run() {
			UserManager userManager = new UserManager(LoginProActivity.this,
					mHandler);
			JSONObject result = userManager.openLogin(openuid,
					openidinfo, fbids);
			if (result != null) {
				Message msg = Message.obtain();
				Bundle bundle = new Bundle();
				User user = userManager.parseJSON(result);
				UserManager.currentP7725User = user; // 存储当前平台用户
				user.setFbName(fbName);
				// Here success is code 6. It also remembers the username and turns auto login on.
				if (user != null && user.getCode() == 6) {
					msg.what = 1;
					OtherManager.rememberCurrentUserName(LoginProActivity.this,
							user.getUsername());
					OtherManager.setAuto(LoginProActivity.this, true);
					UserDeclare.setUser(user);
					UserDeclare.saveUserToSP(LoginProActivity.this, result);
				} else {
					msg.what = 2;
				}
				bundle.putSerializable("user", user);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				// A null reply maps to code 3 with no user.
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	private void onClickLogin() {
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed is opened for read with the user_friends
		// permission. Otherwise openActiveSession opens a new active session and may show the
		// login UI.
		if (session != null && !session.isOpened() && !session.isClosed()) {
			Session.OpenRequest req = new Session.OpenRequest(this);
			req.setPermissions("user_friends");
			req.setCallback(statusCallback);
			session.openForRead(req);
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * A single dialog is created and kept for reuse, so its cancelable flag comes from the first
	 * call only. If the dialog is already showing, the new message is ignored.
	 */
	void showDialod(String message, boolean isCancelable) {
		if (!isDestroy) {
			if (dialog == null) {
				dialog = new ProgressDialog(this) {
					@Override
					public void onBackPressed() {
						super.onBackPressed();
						if (task != null) {
							task.cancel(true);
							if (task.isCancelled()) {
								isLogining = false;
								btn_to_fblogin.setEnabled(true);
								btn_to_login.setEnabled(true);
								task = null;
							}
						}
					}
				};
				if (!isCancelable) {
					dialog.setCancelable(false);
				}

				dialog.setCanceledOnTouchOutside(false);
			}
			if (!dialog.isShowing()) {
				dialog.setMessage(message);
				dialog.show();
				// The buttons are disabled only when the dialog newly appears.
				btn_to_fblogin.setEnabled(false);
				btn_to_login.setEnabled(false);
				btn_to_quick_login.setEnabled(false);
			}
		}
	}

	void dismissDialod() {
		if (dialog != null && dialog.isShowing()) {
			// Exceptions from dismiss are swallowed, and the buttons are re-enabled either way.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				
			}
		}
		
		btn_to_fblogin.setEnabled(true);
		btn_to_login.setEnabled(true);
		btn_to_quick_login.setEnabled(true);
	}

	/**
	 * 回调接口，所有loginactivity的回调和结果信息均由此处理
	 */
	@SuppressLint("HandlerLeak")
	final class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. Messages that arrive after destroy are ignored.
			if (isDestroy)
				return;
			super.handleMessage(msg);
			// Any outcome ends the Facebook login in progress.
			isLogining = false;
			User user = (User) msg.getData().getSerializable("user");
			switch (msg.what) {
			case 1: // 普通登陆
				dismissDialod();
				//开始心跳
				HeartManager.getHeartManager(LoginProActivity.this).startHeartbeat();
				final Intent intent = new Intent();
				// The username is cleared on the user object before it is put in the intent for
				// the caller. It was already remembered in loginResult or SubmitRunnble.
				user.setUsername("");
				intent.putExtra("user", user);
				if (lastCallBack != null) {
					lastCallBack.onEventDispatch(lastRequestCode, intent);
				}
				finish();
				break;
				
			case 2: // 错误登陆信息 / 其他错误的返回值
				dismissDialod();
				Toasts.makeText(LoginProActivity.this, user.getMessage());
				break;
				
			case 3: //登陆出错／参数出错等
				dismissDialod();
				Toasts.makeText(LoginProActivity.this, RHelper.getStringResIDByName(LoginProActivity.this, "p7725_sdk_hint_login_fail"));
				break;
				
			case 4: //快速登录成功
				// Code 4 leaves the dialog up. login reuses it and chains a normal login with the
				// issued credentials.
				login(user.getUsername(), user.getPassword());
				break;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key-down so it does not reach Activity's default
		// handling. All other keys go to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

    /**
     * Saves the listener and request code in static fields before starting the page, so the next
     * instance reports to them.
     */
    public static void login(int requestCode, ITopSDKEventsListener callBack, Activity activity) {
        Intent intent = new Intent(activity, LoginProActivity.class);
        lastCallBack = callBack;
        lastRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    public static void succeed(Intent data) {
        // Forwards the data to the stored listener with the stored request code.
        lastCallBack.onEventDispatch(lastRequestCode, data);
    }

    /**
     * Finishes the instance that context refers to.
     */
    public static void kill() {
    	((Activity) context).finish();
    }

    public static boolean isAlive() {
        // True between init and onDestroy.
        return context != null;
    }

}
