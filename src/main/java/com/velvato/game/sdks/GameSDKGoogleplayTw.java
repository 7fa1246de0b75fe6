/*
 * Connects the game's SDK calls to a Google Play build that uses the P7725SDK login, payment,
 * exit, binding and sharing screens, Chartboost and the Facebook Session API. Unity calls in
 * through GameSDKManager, and results go back to the Unity object "driver" through
 * UnitySendMessage; init replies with "1_success" and a login with "2_" plus JSON. init2 runs at
 * activity creation: it checks the OBB file for one SDK type, sets up the Facebook session and
 * starts the third-party SDKs. Activity lifecycle calls are forwarded to Chartboost, P7725SDK and
 * FloatManager. stop kills any open login screen and sets startAutoLogin, so the next window focus
 * asks Unity to show its login view again.
 */
package com.velvato.game.sdks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.velvato.game.GameActivity;
import com.velvato.game.Utils;
import com.solvemex.gamesdk.CustomerServiceActivity;
import com.solvemex.gamesdk.DepositsActivity;
import com.solvemex.gamesdk.ExitActivity;
import com.solvemex.gamesdk.IExitEventsListener;
import com.solvemex.gamesdk.ITopSDKEventsListener;
import com.solvemex.gamesdk.LoginActivity;
import com.solvemex.gamesdk.LoginProActivity;
import com.solvemex.gamesdk.P7725SDK;
import com.solvemex.gamesdk.ShareByFacebookActivity;
import com.solvemex.gamesdk.ShareByLINEActivity;
import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.FbInvitableUser;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.floats.FloatManager;
import com.solvemex.gamesdk.manager.UserManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKGoogleplayTw extends GameSDKInterface {

	public static String NeedBindUser="false";
	/**
	 * One callback instance is shared by initFB's restore, start's addCallback and stop's
	 * removeCallback, so removal finds the same object that was added.
	 */
	private Session.StatusCallback statusCallback = 
		    new SessionStatusCallback();
	/**
	 * Expected OBB size read in init2 before expansionFilesDelivered compares against it; it stays
	 * 0 for every other SDK type.
	 */
	private long mFileSize = 0;	
	/**
	 * Set by stop when it had to kill a live login screen; onWindowFocusChanged uses it once to
	 * offer login again.
	 */
	private boolean startAutoLogin = false; 
	private long myUserId;
	
	/**
	 * Receives the result of the LoginProActivity.login call made in login1; when no user comes
	 * back, nothing is sent to Unity.
	 */
	ITopSDKEventsListener loginCallBack=new ITopSDKEventsListener(){
		@Override
		public void onEventDispatch(int requestCode, Intent data) {
			// data是回传的数据, 这里包括用户id, 昵称, 性别等
			user = (User) data.getSerializableExtra("user");

			if(user!=null){
				String usrId = user.getUserid();
				// 显示浮动view的，参数是 Activity类型的  GameActivity
				FloatManager.init(GameActivity.This, -1);
				
				String openuid=user.getOpenuid();
				String nickname=user.getNickname();
				String sex=user.getSex();
				String logintime=user.getLogintime();
				String sign=user.getSign();
				Utils.logUnity("获取登录成功返回的 userid："+usrId+","+openuid);
				try {
					
					// Unity receives "2_" followed by this JSON; note that sign travels under the
					// key token.
					JSONObject jdata=new JSONObject();
					jdata.put("userid", usrId);
					jdata.put("token",sign);
					jdata.put("openuid",openuid);
					jdata.put("nickname",nickname);
					jdata.put("sex",sex);
					jdata.put("logintime",logintime);
					
				    UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "2_"+jdata.toString());
		        } catch (JSONException e) {
		        	// A JSON failure drops the whole login message, so Unity gets no reply for
		        	// this login.
		        	Log.e("Unity", "unitySendLoginInfo excetion:"+e.toString());
		        }
			}
		}
	};
	int i = 0;
	static User user;
	@Override
	public void init() {	
		Log.d("Unity", "init now1");
		// No SDK work happens here; setup already ran in init2, and this only reports success to
		// Unity.
		UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
	}
	@Override
	public void init2(Bundle savedInstanceState)
	{
		// Chartboost is started and created here because start, pause, resume, stop and destroy
		// forward to it later.
		Chartboost.startWithAppId(GameActivity.This, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		Chartboost.onCreate(GameActivity.This);
		if(GameSDKManager.getSDKType().equals("000401")){
			// For this SDK type the obb_file_size meta value must be a number, or parseLong throws
			// NumberFormatException.
			mFileSize = Long.parseLong(GameActivity.getMetaValue("obb_file_size"));
				// The dialog does not block: the rest of init2 still runs, and the activity
				// finishes only when the user confirms.
				if(!expansionFilesDelivered()){
					AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.This);
					builder.setTitle("Tip");
					builder.setMessage("Obb resource files do not exist, please download corresponding obb files in Google Market and put them into the corresponding folder!");
					builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							GameActivity.This.finish();
						}
					});
					builder.show();
				}
			}
		// The Facebook session must exist before start adds statusCallback to the active session.
		initFB(savedInstanceState);  
		P7725SDK.initThirdPartyPlugins(GameActivity.This);
		P7725SDK.onCreate(GameActivity.This);
	}
	/**
	 * Builds the expansion file name from the installed versionCode and asks Utils whether that
	 * file exists with size mFileSize. If the package lookup fails, the check counts as passed and
	 * no dialog is shown.
	 */
	boolean expansionFilesDelivered(){
		boolean delivered = false;
		try {
			PackageManager packageManager = GameActivity.This.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					GameActivity.This.getPackageName(), 0);
			int code = packInfo.versionCode;
			
			String fileName = Utils.getExpansionAPKFileName(GameActivity.This, true, code);
			delivered = Utils.doesFileExist(GameActivity.This, fileName, mFileSize, false);
		} catch (PackageManager.NameNotFoundException e) {
			delivered = true;
			e.printStackTrace();
		}
		return delivered;
	}
	@Override
	public void login(){
		Log.e("Unity", "login now");
		// No login screen opens here; Unity is asked to show its login view with "other", and the
		// SDK screen opens when auth is called.
		UnityPlayer.UnitySendMessage("driver", "ShowTencentLoginView", "other");
	}
	private void login1() {
		// Runs on the UI thread because it starts an activity; if a login screen is already
		// showing it returns, so repeated auth calls do not stack login screens.
		GameActivity.This.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utils.logUnity("login1");
				if (UserDeclare.isLoginActivity())
					return;
				Utils.logUnity("login2");
				LoginProActivity.login(10001, loginCallBack, GameActivity.This);
			}
		});
	}
	@Override
	public void auth(String msg){
		login1();
	}
	/**
	 * Expects JSON with string fields extInfo3 and extInfo2; bad JSON or a missing field only
	 * logs, and nothing opens. For {"extInfo3":"abc","extInfo2":"TRUE"}, extra becomes
	 * {"payment_flag":"abc"} and, since the comparison ignores case, the five-argument pay with 0
	 * and true is used; any other extInfo2 value uses the three-argument form.
	 */
	@Override
	public void pay(String payParams){
		
		try {
			Log.e("Unity", "pay start");
			JSONObject json = new JSONObject(payParams);
			final String sdkType = GameSDKManager.getSDKType();
			final String extInfo3=json.getString("extInfo3");
			final String extInfo2=json.getString("extInfo2");
			
			JSONObject extraObject = new JSONObject();
			extraObject.put("payment_flag", extInfo3);
			final  String extra = extraObject.toString();
			Log.e("Unity", "pay now:"+extra+","+sdkType+","+extInfo3+","+extInfo2);
			
			GameActivity.This.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (extInfo2.equalsIgnoreCase("true")) {
						DepositsActivity.pay(GameActivity.This, sdkType, extra, 0, true);
					} else {
						DepositsActivity.pay(GameActivity.This, sdkType, extra);
					}
			}
			});
            
		} catch (JSONException e) {
			Log.e("Unity", "pay excetion:"+e.getMessage());
		}
	}
	@Override
	public void quitGame()
	{
		// Shows the SDK exit screen instead of the base class's System.exit; the activity finishes
		// only when that screen calls onExitEventDispatch.
		GameActivity.This.runOnUiThread(new Runnable() {
			public void run() {
				ExitActivity.exit(GameActivity.This,new IExitEventsListener(){
					@Override
					public void onExitEventDispatch() {
						GameActivity.This.finish();
					}
		        });
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Hands activity results to the Facebook session so its flows can complete; any exception,
	    // including a missing active session, is logged and ignored.
	    try{
		    Session session = Session.getActiveSession();
		    session.onActivityResult(GameActivity.This, requestCode, resultCode, data);
	    }catch (Exception e) {
			Log.e("Unity", "Session.getActiveSession excetion:"+e.getMessage());
		}
	}
	@Override
	public void destroy()
	{
	    	Chartboost.onDestroy(GameActivity.This);
	    	P7725SDK.onDestroy(GameActivity.This);
			FloatManager.onDestroy();
	}
	@Override
	public void pause()
	{
	    	Chartboost.onPause(GameActivity.This);
	    	P7725SDK.onPause(GameActivity.This);
			FloatManager.onPause();
	}
	@Override
	public void resume()
	{
	    	Chartboost.onResume(GameActivity.This);
	    	P7725SDK.onResume(GameActivity.This);
			FloatManager.onResume();
	}
	@Override
	public void configurationChanged(Configuration newConfig)
	{
	}
	// 保存Facebook会话
	@Override
	public void saveInstanceState(Bundle outState)
	{
		// The saved session is what init2 later receives and passes to initFB to restore it after
		// the activity is recreated.
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	@Override
	public void start()
	{
		Chartboost.onStart(GameActivity.This);
		P7725SDK.onStart(GameActivity.This);
		// Pairs with stop's removeCallback, so the callback is registered once per start and stop.
		Session.getActiveSession().addCallback(statusCallback);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		Utils.logUnity("onWindowFocusChanged:"+startAutoLogin);
		// Only the first focus gain after stop killed a login screen triggers this; the flag is
		// cleared at once, so later focus changes do nothing.
		if(hasFocus&&startAutoLogin){
			// After a 100 ms delay on a Timer thread, login only messages Unity; the timer cancels
			// itself so its thread ends.
			final Timer timer = new Timer();
			 timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Log.e("Unity", "relogin3");
				    login();
				    timer.cancel();
				}
			}, 100);
			startAutoLogin=false;
		}
	}
	@Override
	public void stop()
	{
		Chartboost.onStop(GameActivity.This);
		P7725SDK.onStop(GameActivity.This);
		Session.getActiveSession().removeCallback(statusCallback);
		Utils.logUnity("onPause_isAlive:"+LoginProActivity.isAlive()+","+LoginActivity.isAlive());
		// A login screen left open while the activity stops is killed, and startAutoLogin
		// remembers to offer login again on the next focus.
		if(LoginActivity.isAlive()){
			LoginActivity.kill();
			startAutoLogin=true;
		}
		if(LoginProActivity.isAlive()){
			LoginProActivity.kill();
			startAutoLogin=true;
		}
	}
	public void backPressed()
	{
		P7725SDK.onBackPressed(GameActivity.This);
	}
	public void onNewIntent(Intent intent)
	{
		
	}
	public void restart(){}
	@Override
	public void payFeedback(String msg) {
            // Reports a completed purchase to P7725SDK using the currency and amount fields, both
            // kept as strings; bad JSON only logs.
            try{
        	JSONObject json = new JSONObject(msg);
        	final String currency = json.getString("currency");
	    	final String amount = json.getString("amount");
            Log.e("Unity", "payFeedback:"+currency+","+amount);
			GameActivity.This.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					P7725SDK.onPurchase(GameActivity.This, currency, amount);
				}
			});
            } catch (JSONException e) {
         	   Log.e("Unity", "payFeedback excetion:"+msg);
            }
	}
	@Override
	public void enterScene(String msg)
	{
		// Needs roleId, roleName, loginServerId and binduserNoticeUrl; a missing key skips both
		// calls. On the UI thread the server is set before the role.
		try{
	     	  JSONObject json = new JSONObject(msg);
	     	  final String roleId = json.getString("roleId");
	     	  final String roleName = json.getString("roleName");
	     	  final String serverId = json.getString("loginServerId");
	     	  final String noticeUrl = json.getString("binduserNoticeUrl");
	     	  Log.e("Unity", "enterScene:"+roleId+" "+roleName+" "+serverId);
	     	  Log.e("Unity", "noticeUrl:"+noticeUrl);
   
	 		  GameActivity.This.runOnUiThread(new Runnable() {
	 			@Override
	 			public void run() {
			     	  // 设置服务器
			     	  UserManager.setServer(GameActivity.This, serverId, noticeUrl);
			     	  
			     	  // 设置角色
			     	  UserManager.setRole(GameActivity.This, roleId, roleName);
	 			}
	 		  });
	       } catch (JSONException e) {
				Log.d("Unity", "enterScene excetion:" + msg);
	       }
	}
	/**
	 * Reuses an existing active session. Otherwise it restores one from saved state with
	 * statusCallback, and falls back to a new session when there is no saved state or restore
	 * returns null.
	 */
	void initFB(Bundle savedInstanceState){
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
	    Session session = Session.getActiveSession();
	    if (session == null) {
	        if (savedInstanceState != null) {
	            session = Session.restoreSession(GameActivity.This, null, statusCallback, savedInstanceState);
	        }
	        if (session == null) {
	            session = new Session(GameActivity.This);
	        }
	        Session.setActiveSession(session);
	    }	                  
    }
	
	 /**
	  * Registered with the session but acts on no state change: it reads isOpened and ignores the
	  * result.
	  */
	 private class SessionStatusCallback implements Session.StatusCallback {
	        public void call(Session session, SessionState state, Exception exception) {
	            session.isOpened();
	        }
	    }
	 /**
	  * Returns "true" when the last logged-in user has quick-bind or Facebook-bind status, else
	  * "false"; it reads the static user set by loginCallBack, so a successful login must come
	  * first.
	  */
	 public static String CheckNeedBind(){
	     if(user.getIsQuickBindStatus(GameActivity.This)) 
	    	 return "true";
	     if(user.getIsFacebookBindStatus(GameActivity.This)) 
	    	 return "true";
	     return "false";
	 }
	/**
	 * Dispatches on actionName, and an unknown name does nothing. An empty msg becomes an empty
	 * JSON object. A JSONException in any branch, such as a missing key, is caught at the end and
	 * logged with msg.
	 */
	public void extFunc(String actionName, String msg){
		try {
			JSONObject json = new JSONObject();
		if (!msg.equals(""))
			json = new JSONObject(msg);

		// Items go in a fixed order: title, desc, explain, toUrl, imageUrl. Unity hears back only
		// when which is 200, as {"status":"success"}.
		if (actionName.equals("fbshare")) {
			Log.e("Unity", "fbshare start");
			ArrayList<String> shareItems = new ArrayList<String>();
			shareItems.add(json.getString("title")); // title              
			shareItems.add(json.getString("desc")); //  desc
			shareItems.add(json.getString("explain"));//  explain
			shareItems.add(json.getString("toUrl"));//  toUrl
			shareItems.add(json.getString("imageUrl")); //  imageUrl
			ShareByFacebookActivity.show(GameActivity.This, 2001, shareItems,
					new ShareByFacebookActivity.IFacebookShareResultListener() {
						@Override
						public void onClickListener(int what, int which) {
							Log.e("Unity", "fbshare result:"+which);
							if (which == 200) {
								sendFacebookResult("success");
							}
						}
			});
		}

		else if (actionName.equals("getInvitableFriends")) {
			// The friend list reaches Unity through a file, not the message: each friend becomes
			// {"id","name"} in a JSON array written under the app's external files directory, then
			// FacebookInvitableFriends is sent with an empty payload as the signal to read it.
			ShareByFacebookActivity.getInvitableFriends(GameActivity.This, 100,
					new ShareByFacebookActivity.IFacebookInvitableFriendsResultListener() {
						public void onCompleted(int requestCode,
								List<FbInvitableUser> userList) {
							try {
								JSONArray infoArray = new JSONArray();
								for (FbInvitableUser friend : userList) {
									JSONObject object = new JSONObject();
									object.put("id", friend.getId());
									object.put("name", friend.getName());
									infoArray.put(object);
								}
								String path = Environment
										.getExternalStorageDirectory()
										.toString()
										+ File.separator
										+ "Android"
										+ File.separator
										+ "data"
										+ File.separator
										+ GameActivity.This.getPackageName()
										+ File.separator
										+ "files"
										+ File.separator
										+ "fb_invitable_friend_list.txt";

								Utils.WriteStringToFile(path, infoArray.toString());
								UnityPlayer.UnitySendMessage("driver",
										"FacebookInvitableFriends", "");
                     } catch (JSONException e) {
         				Log.d("getInvitableFriends", "enterScene excetion:"+ e.getMessage());
         	       }
							} 
			});
		} else if (actionName.equals("fb_invite_friends")) {
			// Reads the ids to invite from fb_to_invite_friend_list.txt in the same directory and
			// passes that string unchanged; FacebookInviteResult is sent with an empty payload
			// only when the result is "success".
			String path = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "Android" + File.separator + "data"
					+ File.separator + GameActivity.This.getPackageName() + File.separator
					+ "files" + File.separator + "fb_to_invite_friend_list.txt";

			String friendIds=Utils.readStringFromFile(path);
			Log.e("Unity", "fb_invite_friends"+friendIds);
			ShareByFacebookActivity.inviteFriends(GameActivity.This, 11, friendIds,new ShareByFacebookActivity.IFacebookInviteFriendsResultListener() {
					@Override
					public void onCompleted(int requestCode, String result) {
						Log.e("Unity", "fb_invite_friends complete"+requestCode+","+result);
						if (result.equals("success")) {
							UnityPlayer.UnitySendMessage("driver",	"FacebookInviteResult", "");
						}
					}
			});
		} else if (actionName.equals("lineshare")) {
			// The "content" key is read only when LINE is installed; otherwise a tip is shown and
			// msg is not used.
			if (ShareByLINEActivity.checkLineInstalled(GameActivity.This)) {
				String lineShareText =json.getString("content");
				ShareByLINEActivity.shareText(GameActivity.This, lineShareText);
			} else {
				Utils.showTip("安裝了LINE才能進行分享");
			}
		} else if (actionName.equals("bind")) {
			  // content is read on the calling thread and captured for the UI-thread call to
			  // showBindingView.
			  String content =json.getString("content");
			  Log.e("Unity", "content:"+content);
			  GameActivity.This.runOnUiThread(new Runnable() {
								public void run() {
									P7725SDK.showBindingView(GameActivity.This, content);
				}
			});
		}else if(actionName.equals("CustomerService")){
			CustomerServiceActivity.customer(GameActivity.This);
		}
		} catch (JSONException e) {
			Log.e("Unity", "payFeedback excetion:"+msg);
		}
	}
	/**
	 * Wraps the status as {"status": msg} and sends it as FacebookShareResult; any throwable is
	 * logged so it does not escape into the share listener.
	 */
	private void sendFacebookResult(String msg)
	{
		try{
			JSONObject jdata = new JSONObject();
			jdata.put("status", msg);
			Utils.logUnity("share result:"+jdata.toString());
			Utils.sendU3dMessage("FacebookShareResult", jdata.toString());
		}catch(Throwable t)
		{
			t.printStackTrace();
			Utils.logUnity(t.getMessage());
		}
	}
	
	/**
	 * Joins ids with "#" between them, so ["a","b","c"] gives "a#b#c"; flag skips the separator
	 * before the first id. An empty list sends an empty string.
	 */
	public void sendInviteResult(List<String> results) {
		StringBuilder s=new StringBuilder();
		boolean flag = false;
		for(String id: results){
			if (flag == false) {
				flag = true;
			}else{
				s.append("#");
			}
			s.append(id);
		}
		Utils.sendU3dMessage("FacebookInviteResult", s.toString());
	}
}
