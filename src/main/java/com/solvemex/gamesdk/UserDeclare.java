package com.solvemex.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user of this session. The server's answer for it is kept in SharedPreferences
 * "UserDeclare" so getUser finds it again after a restart.
 */
public class UserDeclare {

	private static final String SP_NAME = "UserDeclare";
	private static final String KEY_USER = "user_json";

	/** a login succeeded in this session, so the stored-accounts list may be shown */
	public static boolean visitList = false;

	/**
	 * The session's user. It is null until setUser is called or getUser loads it from the prefs.
	 */
	private static User user;

	public static void setUser(User u) {
		user = u;
	}

	/**
	 * The user set in this session, else the one saved by saveUserToSP (null if none).
	 */
	public static User getUser(Context context) {
		if (user == null) {
			String json = context.getSharedPreferences(SP_NAME,
					Context.MODE_PRIVATE).getString(KEY_USER, "");
			if (!"".equals(json)) {
				// If parsing gives null, nothing is cached, so the next call reads the prefs
				// again.
				user = new UserManager(context, null).parseJSON(json);
			}
		}
		return user;
	}

	/**
	 * Stores the raw server JSON, not the User. getUser parses it back.
	 */
	public static void saveUserToSP(Context context, JSONObject json) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// commit() writes synchronously, so the JSON is on disk when this returns.
		sp.edit().putString(KEY_USER, json.toString()).commit();
	}

	/**
	 * The saved user's JSON, or null when none is saved.
	 */
	public static JSONObject getUserJSON(Context context) {
		String json = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE).getString(KEY_USER, "");
		if ("".equals(json)) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Drops both the cached user and the stored JSON, so getUser returns null until a user is set
	 * or saved again.
	 */
	public static void clearUser(Context context) {
		user = null;
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.remove(KEY_USER).commit();
	}

	/**
	 * True while a login screen (LoginProActivity or LoginActivity) is open; each sets its
	 * isActivity flag in init and clears it in onDestroy.
	 */
	public static boolean isLoginActivity() {
		return LoginProActivity.isActivity || LoginActivity.isActivity;
	}
}
