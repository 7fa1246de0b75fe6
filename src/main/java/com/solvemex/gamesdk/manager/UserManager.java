package com.solvemex.gamesdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.entity.User;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.PhoneIdUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.RHelper;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account requests to the SDK server and the accounts kept on the device.
 *
 * Every request posts addCommon (game, phone_type, phone_sys, phone_key, time) plus its own
 * fields and "sign" (SignUtils over all of them) to the url named in p7725sdk_conf.properties:
 * login_url (username, password) answers code 1; quick_login_url () code 2 with a new username
 * and password; register_url (username, password, email) code 2; auto_login_url (username,
 * userid, accesstoken, timestamp) code 5; open_login_url (openuid, openidinfo, fbids) code 6;
 * change_password_url (username, password, newpassword) code 7; forget_password_url (username,
 * email) code 11. Any other code is an error with a "message". An account answer is flat JSON:
 * code, message, userid, username, password, openuid, nickname, sex, logintime, sign (the
 * access token), bind_username, channel, isBind. conf_url () answers flat JSON whose values are
 * kept in SharedPreferences "cof"; its "time" (server seconds) gives "lag".
 * A request with no answer returns null.
 */
public class UserManager {

	/** the user of the last login answer */
	public static User currentP7725User;

	private Context context;
	private Handler handler;

	public UserManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/* ---------------- requests ---------------- */

	public JSONObject login(String username, String password) {
		HashMap<String, Object> params = addCommon(context);
		params.put("username", username);
		params.put("password", password);
		return request("login", "login_url", params);
	}

	public JSONObject autoLogin(User user) {
		HashMap<String, Object> params = addCommon(context);
		params.put("username", user.getUsername());
		params.put("userid", user.getUserid());
		// The access token is the "sign" of the last login answer.
		params.put("accesstoken", user.getSign());
		params.put("timestamp", user.getLogintime());
		return request("autoLogin", "auto_login_url", params);
	}

	public JSONObject register(String username, String password, String email) {
		HashMap<String, Object> params = addCommon(context);
		params.put("username", username);
		params.put("password", password);
		params.put("email", email);
		return request("register", "register_url", params);
	}

	public JSONObject forgetPassword(String username, String email) {
		HashMap<String, Object> params = addCommon(context);
		params.put("username", username);
		params.put("email", email);
		return request("forgetPassword", "forget_password_url", params);
	}

	public JSONObject changePassword(String username, String password,
			String newPassword) {
		HashMap<String, Object> params = addCommon(context);
		params.put("username", username);
		params.put("password", password);
		params.put("newpassword", newPassword);
		return request("changePassword", "change_password_url", params);
	}

	/** asks the server for a new guest account */
	public JSONObject quickLogin() {
		// Carries no fields beyond the common ones.
		return request("quickLogin", "quick_login_url", addCommon(context));
	}

	/** Facebook login */
	public JSONObject openLogin(String openuid, String openidinfo, String fbids) {
		HashMap<String, Object> params = addCommon(context);
		params.put("openuid", openuid);
		params.put("openidinfo", openidinfo);
		params.put("fbids", fbids);
		return request("openLogin", "open_login_url", params);
	}

	/** the server's runtime conf as text, null when no answer */
	public String getSdkRuntimeConf() {
		HashMap<String, Object> params = addCommon(context);
		return post("sdkRuntimeConf", "conf_url", params);
	}

	/**
	 * Keeps every value of the conf answer in SharedPreferences "cof"; the server time "time"
	 * is kept as "lag", its difference to this device in seconds.
	 */
	public void parseCof(String result) {
		// A null or empty answer leaves the kept conf unchanged.
		if (result == null || result.equals(""))
			return;
		try {
			JSONObject json = new JSONObject(result);
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"cof", Context.MODE_PRIVATE).edit();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// "lag" is kept as a long below
				if (!"lag".equals(key))
					editor.putString(key, json.optString(key));
			}
			// For example, server time 1000 against device time 990 gives a lag of 10. A
			// non-numeric "time" throws before commit, so none of the answer is kept.
			if (json.has("time")) {
				long lag = json.getLong("time") - System.currentTimeMillis()
						/ 1000;
				editor.putLong("lag", lag);
			}
			// A single editor, so all keys are written together.
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** a value of the kept conf, "" when missing */
	public String getConfByKey(String key) {
		return context.getSharedPreferences("cof", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/**
	 * Posts the signed params to the url of urlKey and parses the answer; null when no answer.
	 */
	private JSONObject request(String name, String urlKey,
			HashMap<String, Object> params) {
		// null when the url is missing, the connection fails or the status is not 200.
		String result = post(name, urlKey, params);
		if (result == null)
			return null;
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String post(String name, String urlKey,
			HashMap<String, Object> params) {
		try {
			String url = new WebUtil().getProperties(context).getProperty(
					urlKey);
			// getSign runs before "sign" is in the map, so the signature covers only the other
			// fields. The caller's map keeps the added "sign", so each request needs a fresh map.
			params.put("sign", SignUtils.getSign(context, params));
			InputStream is = HttpUtils.postByHttp(context, name, url, params);
			String result = WebUtil.read(is);
			Print.out(name + " result: " + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/* ---------------- answers ---------------- */

	public User parseJSON(JSONObject json) {
		// Missing keys read as "" and a missing code as 0, which is none of the success codes.
		if (json == null)
			return null;
		User user = new User();
		user.setCode(json.optInt("code"));
		user.setMessage(json.optString("message"));
		user.setUserid(json.optString("userid"));
		user.setUsername(json.optString("username"));
		user.setPassword(json.optString("password"));
		user.setOpenuid(json.optString("openuid"));
		user.setNickname(json.optString("nickname"));
		user.setSex(json.optString("sex"));
		user.setLogintime(json.optString("logintime"));
		user.setSign(json.optString("sign"));
		user.setBind_username(json.optString("bind_username"));
		user.setChannel(json.optString("channel"));
		user.setIsBind(json.optString("isBind"));
		user.setServerid(json.optString("serverid"));
		user.setRolename(json.optString("rolename"));
		return user;
	}

	public User parseJSON(String json) {
		if (json == null || json.equals(""))
			return null;
		try {
			return parseJSON(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/* ---------------- accounts kept on the device ---------------- */

	/** keeps an account's answer in SharedPreferences "user" under its name */
	public void saveDataToXML(JSONObject json, String username) {
		SharedPreferences sp = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Keyed by username, so saving again replaces the entry. Every key in "user" must be an
		// account name, because getSavaUserNames lists all keys.
		sp.edit().putString(username, json.toString()).commit();
	}

	/** the names of the kept accounts */
	public ArrayList<String> getSavaUserNames() {
		SharedPreferences sp = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// The order of the names is not defined.
		return new ArrayList<String>(sp.getAll().keySet());
	}

	/** the kept account of that name, null if none */
	public User getUser(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// An unknown name yields "", which parseJSON turns into null.
		return parseJSON(sp.getString(name, ""));
	}

	/**
	 * username (the remembered name), userid, nickname, accesstoken and timestamp of the
	 * logged-in user.
	 */
	public HashMap<String, Object> getUserParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// "username" is always present ("" if none). The other keys are added only while a user is
		// logged in.
		map.put("username", getCurrentName(context));
		User user = UserDeclare.getUser(context);
		if (user != null) {
			map.put("userid", user.getUserid());
			map.put("nickname", user.getNickname());
			map.put("accesstoken", user.getSign());
			map.put("timestamp", user.getLogintime());
		}
		return map;
	}

	/**
	 * The guest account: "user_json" (its answer, "" if none) and "is_binding" (Boolean, it has
	 * been bound).
	 */
	public HashMap<String, Object> getQuickLoginData() {
		SharedPreferences sp = context.getSharedPreferences("quick_login",
				Context.MODE_PRIVATE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_json", sp.getString("user_json", ""));
		map.put("is_binding", sp.getBoolean("is_binding", false));
		return map;
	}

	public void saveQuickLoginData(String userJson, boolean isBinding) {
		SharedPreferences sp = context.getSharedPreferences("quick_login",
				Context.MODE_PRIVATE);
		sp.edit().putString("user_json", userJson)
				.putBoolean("is_binding", isBinding).commit();
	}

	/* ---------------- statics ---------------- */

	/** the name OtherManager.rememberCurrentUserName kept, "" if none */
	public static String getCurrentName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("autoname",
				Context.MODE_PRIVATE);
		return sp.getString("autoname", "");
	}

	/**
	 * Params every request carries: game, phone_type, phone_sys, phone_key (device id) and time
	 * (seconds, corrected by the server lag).
	 */
	public static HashMap<String, Object> addCommon(Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("game", context.getString(RHelper.getStringResIDByName(
				context, "com_7725_sdkProtocolGame")));
		map.put("phone_type", WebUtil.getPhoneType());
		map.put("phone_sys", WebUtil.getSystemNum());
		map.put("phone_key", PhoneIdUtils.getPhoneId(context));
		// Seconds since the epoch, sent as a string.
		long time = System.currentTimeMillis() / 1000
				+ WebUtil.getAPISystemTime(context);
		map.put("time", String.valueOf(time));
		return map;
	}

	/** keeps the server the game entered (and its binding notice url) on the logged-in user */
	public static void setServer(Context context, String serverId,
			String noticeUrl) {
		User user = UserDeclare.getUser(context);
		if (user != null) {
			// The in-memory user gets only serverid. notice_url goes only into the kept JSON.
			user.setServerid(serverId);
		}
		JSONObject json = UserDeclare.getUserJSON(context);
		if (json != null) {
			try {
				json.put("serverid", serverId);
				json.put("notice_url", noticeUrl);
				UserDeclare.saveUserToSP(context, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** keeps the role the game entered on the logged-in user */
	public static void setRole(Context context, String roleId, String roleName) {
		User user = UserDeclare.getUser(context);
		if (user != null) {
			user.setRolename(roleName);
		}
		JSONObject json = UserDeclare.getUserJSON(context);
		if (json != null) {
			try {
				// roleid is kept only in the JSON.
				json.put("roleid", roleId);
				json.put("rolename", roleName);
				UserDeclare.saveUserToSP(context, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
