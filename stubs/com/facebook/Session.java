// A plain stand-in for com.facebook.Session (Facebook Android SDK 3.x) so the project's code runs without it.
// No network and no login screen: a sign-in succeeds only with a token a test handed in through
// setTestAnswer (or a token cached by an earlier sign-in); otherwise it ends as cancelled.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(String... permissions) {
			this.permissions = Arrays.asList(permissions);
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static final String PREFS = "com.facebook.Session.standin";
	private static final String KEY_TOKEN = "token";
	private static final String SAVE_STATE = "com.facebook.Session.standin.state";
	private static final String SAVE_TOKEN = "com.facebook.Session.standin.token";

	private static Session activeSession;
	// The login answer a test handed in; used (once) by the next sign-in that has no cached token.
	private static String pendingToken;

	private final Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state;
	private String accessToken;

	public Session(Context context) {
		this.context = context.getApplicationContext();
		accessToken = prefs().getString(KEY_TOKEN, null);
		state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	/** Test hook: the next sign-in succeeds with this access token (null: no answer, it is cancelled). */
	public static void setTestAnswer(String token) {
		pendingToken = token;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (session.state == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
			setActiveSession(session);
			session.openForRead(new OpenRequest(activity).setCallback(callback));
			return session;
		}
		return null;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(SAVE_STATE, session.state.name());
			bundle.putString(SAVE_TOKEN, session.accessToken);
		}
	}

	/**
	 * The SDK takes a TokenCachingStrategy here; this stub ignores the argument and keeps tokens
	 * in its own preferences.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || bundle.getString(SAVE_STATE) == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(bundle.getString(SAVE_STATE));
		session.accessToken = bundle.getString(SAVE_TOKEN);
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		String token = accessToken;
		if (token == null) {
			token = pendingToken;
			pendingToken = null;
		}
		if (token != null) {
			accessToken = token;
			state = SessionState.OPENED;
			prefs().edit().putString(KEY_TOKEN, token).commit();
			System.out.println("Facebook Session opened " + request.permissions);
			postStateChange(null);
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			System.out.println("Facebook Session login cancelled (no answer given)");
			postStateChange(new FacebookOperationCanceledException("Log in attempt aborted."));
		}
	}

	/** No login activity is started by this stand-in, so there is no result to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		prefs().edit().remove(KEY_TOKEN).commit();
		accessToken = null;
		state = SessionState.CLOSED;
		System.out.println("Facebook Session closed");
		postStateChange(null);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// Callbacks run on the main thread, as the SDK delivers them.
	private void postStateChange(final Exception exception) {
		final SessionState newState = state;
		final List<StatusCallback> copy = new ArrayList<StatusCallback>(callbacks);
		Handler handler = new Handler(Looper.getMainLooper());
		for (final StatusCallback callback : copy) {
			handler.post(new Runnable() {
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}
}
