package com.solvemex.gamesdk.entity;

import android.content.Context;

import com.solvemex.gamesdk.manager.UserManager;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An account as the server answers it (UserManager.parseJSON), plus the server and role the
 * game entered. isBind: "1" bound, "0" not bound, "2" may bind now.
 */
public class User implements Serializable {

	/**
	 * Version of the serialized form. Change it when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * isBind value for an account the server allows to bind now.
	 */
	private static final String CAN_BINDING = "2";

	private int code;
	private String message;
	private String userid;
	private String username;
	private String password;
	private String openuid;
	private String nickname;
	private String sex;
	private String logintime;
	private String sign;
	private String bind_username;
	private String channel;
	private String isBind;
	private String serverid;
	private String rolename;
	private String fbName;

	/**
	 * True when the logged-in account is the stored quick-login (guest) account, not yet bound,
	 * and the server says it may be bound now.
	 */
	public boolean getIsQuickBindStatus(Context context) {
		// Only "2" passes. A null isBind gives false because the constant is compared first.
		if (!CAN_BINDING.equals(isBind)) {
			return false;
		}
		UserManager manager = new UserManager(context, null);
		HashMap<String, Object> quick = manager.getQuickLoginData();
		String userJson = (String) quick.get("user_json");
		// The quick-login data must hold "is_binding", because it is unboxed here and a null value
		// would throw.
		boolean isBinding = (Boolean) quick.get("is_binding");
		// An empty stored guest JSON, or a guest already marked as binding, gives false.
		if ("".equals(userJson) || isBinding) {
			return false;
		}
		// the login callbacks blank this user's name, so the remembered name is compared
		User quickUser = manager.parseJSON(userJson);
		return quickUser != null
				&& quickUser.getUsername().equals(
						UserManager.getCurrentName(context));
	}

	/**
	 * True when this is a Facebook account that the server says may be bound now.
	 */
	public boolean getIsFacebookBindStatus(Context context) {
		// channel and isBind may be null. Comparing the constant first makes that case false.
		return "facebook".equals(channel) && CAN_BINDING.equals(isBind);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOpenuid() {
		return openuid;
	}

	public void setOpenuid(String openuid) {
		this.openuid = openuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getBind_username() {
		return bind_username;
	}

	public void setBind_username(String bind_username) {
		this.bind_username = bind_username;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getIsBind() {
		return isBind;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setFbName(String fbName) {
		this.fbName = fbName;
	}
}
