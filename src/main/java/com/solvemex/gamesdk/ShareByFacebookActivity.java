/*
 * Hosts a single Facebook action per launch. A static launcher records a request code and listener
 * in static fields, puts the action code and data into the intent, and starts this activity.
 * onCreate reuses, restores or creates the active Session and opens it, asking for user_friends on
 * a fresh session. Every session state change calls updateView, which fetches the current user
 * once the session is open. It then dispatches on mAction to the feed dialog, the requests dialog
 * or a friends query. Each path reports through its static listener and finishes the activity.
 */
package com.solvemex.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.solvemex.gamesdk.entity.FbInvitableUser;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.Toasts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareByFacebookActivity extends FragmentActivity {

	Context mContext = this;
	private ArrayList<String> _shareData;
	private String _friendIds;
	private static int _requestCode;
	/**
	 * Starts at 0 and becomes 200 only when the feed dialog returns a post id.
	 */
	private int _resultCode;
	/**
	 * Set to 200 when a request id comes back and to 0 when no friend was selected. On cancel or
	 * error it keeps its last value.
	 */
	private int _inviteResultCode;
	/**
	 * Static because the static launchers set it before the activity exists; a later launch
	 * overwrites it.
	 */
	private static IFacebookShareResultListener _listener;
	private static IFacebookInviteResultListener _inviteListener;
	private static int _inviteRequestCode;

	private static IFacebookInviteFriendsResultListener _inviteFriendsListener;
	private static IFacebookInvitableFriendsResultListener _invitableFriendsListener;

	/**
	 * Shared by the getInvitableFriends and getFriends launchers, so both friend queries report
	 * through the same request code and listener.
	 */
	private static int _invitableFriendsRequestCode;

	private static int _inviteFriendsRequestCode;

	/**
	 * A single instance is added in onStart and removed in onStop. Each state change it receives
	 * calls updateView.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	WebDialog requestsDialog;

	/**
	 * Read from the facebook_action extra. It defaults to SHARE when the extra is absent, as with
	 * show().
	 */
	int mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Access tokens go to the log only in a debuggable build.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		// The session is made active so that every later Session.getActiveSession() call in this
		// class finds it.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback,
						savedInstanceState);
			}
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
		}

		// Only show() supplies ShareData and only inviteFriends supplies StrShareData, so for
		// other actions these stay null.
		_shareData = getIntent().getStringArrayListExtra("ShareData");
		_friendIds = getIntent().getStringExtra("StrShareData");
		mAction = getIntent().getIntExtra("facebook_action", SHARE);
		// Opening the session fires statusCallback, which drives the rest of the flow.
		onClickLogin();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Relies on onCreate having already set an active session.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login activity's result so the Session can finish opening.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Lets Session.restoreSession in onCreate rebuild the session after the activity is
		// recreated.
		Session.saveSession(session, outState);
	}

	private void onClickLogin() {
		Session session = Session.getActiveSession();
		// A session that was never opened or closed is opened for read with user_friends.
		// Otherwise openActiveSession opens a new active session with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			Session.OpenRequest req = new Session.OpenRequest(this);
			req.setPermissions("user_friends");
			req.setCallback(statusCallback);
			session.openForRead(req);
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * May run on every session state change; the action starts only once the session is open and
	 * the user request returns a user, and the activity finishes when that request fails.
	 */
	private void updateView() {
		final Session session = Session.getActiveSession();
		System.out.println("!!!!!! updateView  1  !!!!!!  : "+mAction);
		if (session.isOpened()) {
			System.out.println("!!!!!! session.isOpened()  2  !!!!!!");
			Request.executeMeRequestAsync(session,
					new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					System.out.println("!!!!!! onCompleted  3  !!!!!!");
					if (user != null) {
						System.out.println("!!!!!! user != null  4  !!!!!!");
						// Any code other than the four checked here, including SHARE, falls
						// through to the feed dialog.
						if (INVITE == mAction) {
							showInviteView();
						} 
						else if (INVITABLE_FRIENDS == mAction) {
							getInvitableFriends();
						}
						else if (INVITE_FIRNEDS == mAction) {
							inviteFiends();
						}
						else if (FIRNEDS == mAction) {
							getFriends();
						}
						else {
							System.out.println("!!!!!!  5  !!!!!!");
							createShareDialogBuilder();
						}
					} else {
						finish();
					}
				}
			});
		}
	}

	/**
	 * Needs _shareData with at least five entries, as supplied by show().
	 */
	private void createShareDialogBuilder() {

		Bundle params = shareDataInBundle();
		showShareView(params);
	}

	private void showShareView(Bundle params) {

		// A post id means success. A missing post id or a cancelled operation finishes silently,
		// and any other error shows the network hint toast before finishing.
		WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(
				mContext, Session.getActiveSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error == null) {
							// When the story is posted, echo the success and the
							// post Id.
							final String postId = values.getString("post_id");
							if (postId != null) {
								new AlertDialog.Builder(mContext)
								.setCancelable(false)
								.setTitle(
										RHelper.getStringResIDByName(
												mContext,
												"com_7725_common_result"))
												.setMessage(
														RHelper.getStringResIDByName(
																mContext,
																"com_7725_common_share_success"))
																.setPositiveButton(
																		RHelper.getStringResIDByName(
																				mContext,
																				"com_7725_ok"),
																		new DialogInterface.OnClickListener() {

																			@Override
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				finish();
																			}
																		}).show();
								// The result is set while the alert is still showing; the activity
								// finishes only when OK is clicked.
								setResult(200);
								_resultCode = 200;
							} else {
								// User clicked the Cancel button
								finish();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							finish();
						} else {
							// Generic, ex: network error
							_resultCode = 0;
							Toasts.makeText(
									mContext,
									RHelper.getStringResIDByName(mContext,
											"com_7725_change_pass_error_net_hint"));
							finish();
						}
						// Called on every outcome, cancel included. The code stays 0 unless a post
						// id arrived.
						if (_listener != null) {
						  _listener.onClickListener(_requestCode,_resultCode);
						}
					}
				});

		WebDialog feedDialog = builder.build();
		feedDialog.show();
	}

	private void showInviteView() {
		// On success this reports 200 and finishes. With no friend chosen it reports 0 and reopens
		// the dialog, so the activity stays open.
		requestsDialog = new WebDialog.RequestsDialogBuilder(this,
				Session.getActiveSession())
				.setTitle(getString(RHelper.getStringResIDByName(mContext,"p7725_invite")))
				.setMessage(getApplicationName())
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error == null) {
							// When the request completes successfully process
							// the response to find out
							// whether the request succeeded or was cancelled by
							// the user.This case
							// is same as that of sending a single or multiple
							// requests
							final String requestId = values.getString("request");
							if (requestId != null) {
								Toasts.makeTextLong(
										mContext,
										RHelper.getStringResIDByName(mContext,"p7725_invite_success"));
								_inviteResultCode=200;
								finish();
							} else {
								_inviteResultCode=0;
								Toasts.makeTextLong(
										mContext,
										RHelper.getStringResIDByName(mContext,"p7725_invite_no_select_friend"));
								// The reopened dialog replaces requestsDialog, and the listener
								// below still fires with 0 for this attempt.
								showInviteView();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// If the request was canceled the user picks "x"
							finish();
						} else {
							finish();
						}
						// Runs on every branch, so a cancel or error reports whatever
						// _inviteResultCode already held.
						if (_inviteListener != null) {
							_inviteListener.onClickListener(_inviteRequestCode,_inviteResultCode);
						}
					}
				}).build();
		requestsDialog.show();
	}

	@SuppressWarnings("ResourceType")
	public static void show(Context context, int requestCode, ArrayList<String> list, IFacebookShareResultListener listener)
	{
		// No facebook_action extra is added, so onCreate defaults mAction to SHARE.
		Intent intent = new Intent(context, ShareByFacebookActivity.class);
		intent.putStringArrayListExtra("ShareData", list);
		// The static fields are written before startActivity so the new activity can read them. A
		// second launch before the first finishes replaces them.
		_requestCode = requestCode;
		_listener = listener;
		context.startActivity(intent);
		
	}

	public static void showInvateView(Context context, int requestCode, IFacebookInviteResultListener listener) 
	{
		Intent intent = new Intent(context, ShareByFacebookActivity.class);
		intent.putExtra("facebook_action", INVITE);
		_inviteRequestCode = requestCode;
		_inviteListener = listener;
		context.startActivity(intent);

	}

	public static void getInvitableFriends(Context context, int requestCode, IFacebookInvitableFriendsResultListener listener) 
	{
		Intent intent = new Intent(context, ShareByFacebookActivity.class);
		intent.putExtra("facebook_action", INVITABLE_FRIENDS);
		_invitableFriendsRequestCode = requestCode;
		_invitableFriendsListener = listener;
		context.startActivity(intent);

	}

	public static void inviteFriends(Context context, int requestCode,
			String friendId, IFacebookInviteFriendsResultListener listener) 
	{
		Intent intent = new Intent(context, ShareByFacebookActivity.class);
		intent.putExtra("facebook_action", INVITE_FIRNEDS);
		intent.putExtra("StrShareData", friendId);
		_inviteFriendsRequestCode = requestCode;
		_inviteFriendsListener = listener;
		context.startActivity(intent);

	}

	/**
	 * Reuses the invitable-friends request code and listener, so both friend queries deliver the
	 * same list type.
	 */
	public static void getFriends(Context context, int requestCode,
			IFacebookInvitableFriendsResultListener listener) 
	{
		Intent intent = new Intent(context, ShareByFacebookActivity.class);
		intent.putExtra("facebook_action", FIRNEDS);
		_invitableFriendsRequestCode = requestCode;
		_invitableFriendsListener = listener;
		context.startActivity(intent);

	}

	private void getFriends() 
	{
		Session session = Session.getActiveSession();

		Bundle parameters = new Bundle();
		// Asks for up to 5000 entries in one request. Only the data array of this response is
		// read, and no further pages are requested.
		parameters.putInt("limit", 5000);

		Request request = new Request(session, "/me/friends", parameters,
				HttpMethod.GET,
				new Request.Callback() 
		{

			@Override
			public void onCompleted(Response response) 
			{
				if (response == null
						|| response.getGraphObject() == null
						|| response.getGraphObject().getInnerJSONObject() == null) {
					// An empty response finishes without a callback, as a list that cannot be read does.
					finish();
					return;
				}
				JSONObject innerJSONObject = response.getGraphObject()
						.getInnerJSONObject();

				try 
				{
					// Every entry must have id and name. One missing key throws, which skips the
					// listener, and the activity still finishes.
					JSONArray list=innerJSONObject.getJSONArray("data");
					List<FbInvitableUser>  userList=new ArrayList<FbInvitableUser>();
					for(int i=0;i<list.length();i++)
					{
						JSONObject o=list.getJSONObject(i);
						FbInvitableUser u=new FbInvitableUser();
						u.setId(o.getString("id"));
						u.setName(o.getString("name"));
						userList.add(u);
					}


					if (_invitableFriendsListener != null) 
					{
						_invitableFriendsListener.onCompleted(
								_invitableFriendsRequestCode, userList);
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Reached after both a delivered list and a parse failure.
				finish();
			}
		});
		request.executeAsync();
	}

	/**
	 * 得到可邀请的好友列表
	 */
	private void getInvitableFriends() 
	{
		Session session = Session.getActiveSession();

		Bundle parameters = new Bundle();
		parameters.putInt("limit", 5000);

		Request request = new Request(session, "/me/invitable_friends", parameters,
				HttpMethod.GET,
				new Request.Callback() 
		{

			@Override
			public void onCompleted(Response response) 
			{
				if (response == null
						|| response.getGraphObject() == null
						|| response.getGraphObject().getInnerJSONObject() == null) {
					finish();
					return;
				}
				JSONObject innerJSONObject = response.getGraphObject()
						.getInnerJSONObject();

				try 
				{
					JSONArray list=innerJSONObject.getJSONArray("data");
					List<FbInvitableUser>  userList=new ArrayList<FbInvitableUser>();
					for(int i=0;i<list.length();i++)
					{
						JSONObject o=list.getJSONObject(i);
						// Each entry also needs picture.data.url, and one entry without it aborts
						// the whole list.
						String pic=o.getJSONObject("picture").getJSONObject("data").getString("url");
						FbInvitableUser u=new FbInvitableUser();
						u.setId(o.getString("id"));
						u.setName(o.getString("name"));
						u.setPicture(pic);
						userList.add(u);

					}


					if (_invitableFriendsListener != null) 
					{
						_invitableFriendsListener.onCompleted(
								_invitableFriendsRequestCode, userList);
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finish();
			}
		});
		request.executeAsync();
	}

	private void inviteFiends() 
	{
		// With no friend id the listener gets "failed" and the activity finishes.
		if(_friendIds==null)
		{
			if (_inviteFriendsListener != null) 
			{
				_inviteFriendsListener.onCompleted(_inviteFriendsRequestCode,"failed");
			}
			finish();
		}
		else
		{
			// setTo passes the stored _friendIds string as the request recipients.
			requestsDialog = new WebDialog.RequestsDialogBuilder(this,
					Session.getActiveSession())
			.setTitle(getString(RHelper.getStringResIDByName(mContext,"p7725_invite")))
			.setMessage(getApplicationName())
			.setTo(_friendIds)
			.setOnCompleteListener(new WebDialog.OnCompleteListener() 
			{
				@Override
				public void onComplete(Bundle values, FacebookException error) 
				{
					// finish() only schedules the close, so the listener call below still runs.
					finish();
					// The result becomes "success" only when a request id comes back; cancel and
					// errors report "failed".
					String response="failed";
					if (error == null) 
					{
						// When the request completes successfully process
						// the response to find out
						// whether the request succeeded or was cancelled by
						// the user.This case
						// is same as that of sending a single or multiple
						// requests
						final String requestId = values.getString("request");

						if (requestId != null) 
						{
							response="success";
						} 
					} 

					if (_inviteFriendsListener != null) 
					{
						_inviteFriendsListener.onCompleted(_inviteFriendsRequestCode,
								response);
					}

				}
			}).build();
			requestsDialog.show();
		}


	}



	public String getApplicationName() {
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		// The label comes from the package's ApplicationInfo, and "..." is returned when it is
		// null.
		final String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName == null ? "..." : applicationName;
	}


	/**
	 * Maps list positions 0 to 4 onto name, caption, description, link and picture. A shorter list
	 * throws IndexOutOfBoundsException.
	 */
	private Bundle shareDataInBundle() {

		Bundle params = new Bundle();
		params.putString("name", _shareData.get(0));
		params.putString("caption", _shareData.get(1));
		params.putString("description", _shareData.get(2));
		params.putString("link", _shareData.get(3));
		params.putString("picture", _shareData.get(4));

		return params;
	}

	/**
	 * Maps a 0–255 value onto the window's 0–1 brightness: 255 gives 1.0 and 128 about 0.502.
	 */
	public static void setBrightness(Activity activity, int brightness) {  
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);  
		activity.getWindow().setAttributes(lp);  
	}

	@SuppressWarnings("unused")
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Ignores the state and exception; updateView checks the session itself.
			updateView();
		}
	}


	/**
	 * Action codes carried in the facebook_action extra; SHARE is also the default.
	 */
	public static final int SHARE = 0;
	public static final int INVITE = 1;
	public static final int INVITABLE_FRIENDS = 2;
	public static final int INVITE_FIRNEDS = 3;
	public static final int FIRNEDS=4;	

	public interface IFacebookInviteResultListener {	
		void onClickListener(int reqeustCode,int result);

	}

	public interface IFacebookInviteFriendsResultListener {	
		void onCompleted(int reqeustCode,String result);

	}

	/**
	 * Used by both friend queries. Users from getFriends have no picture set.
	 */
	public interface IFacebookInvitableFriendsResultListener {	
		void onCompleted(int reqeustCode,List<FbInvitableUser> userList);

	}

	public interface IFacebookShareResultListener {	
		void onClickListener(int reqeustCode,int result);

	}	
}
