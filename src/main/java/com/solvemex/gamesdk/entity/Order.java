/*
 * Collects the fields of one purchase order as strings, with payTime as a long. Only the
 * constructor does work: it reads the game name from a string resource, the user name from
 * UserManager, and the server and role from UserDeclare's user. Every other field is null, and
 * payTime 0, until its setter runs. The rest are unchecked accessors; some are write-only
 * (userName, game, sid), and key is read back only through getVerifykey.
 */
package com.solvemex.gamesdk.entity;

import android.content.Context;

import com.solvemex.gamesdk.UserDeclare;
import com.solvemex.gamesdk.manager.UserManager;
import com.solvemex.gamesdk.util.RHelper;

/**
 * A purchase order as BillingManager sends it. A new order starts with the game, the current
 * user name and the server/role the game entered; the rest is set by the caller.
 */
public class Order {
	private String oid;
	private String creatTime;
	private String userName;
	private String role;
	private String game;
	private String server;
	private String currency;
	private String amount;
	private String glod;
	private String agentOrder;
	private String agentMoney;
	private String sku;
	private String itemType;
	private String description;
	private long payTime;
	private String callbackInfo;
	/** verify key of the order */
	private String key;
	private String sid;
	private String signature;
	private String signedData;

	public Order(Context context) {
		// The string resource is found by name at runtime through RHelper rather than through a
		// generated id.
		game = context.getString(RHelper.getStringResIDByName(context,
				"com_7725_sdkProtocolGame"));
		userName = UserManager.getCurrentName(context);
		// getUser may restore the user from its saved JSON when none is set in this session, so an
		// order built after a restart still gets the server and role.
		User user = UserDeclare.getUser(context);
		// With no user at all, server and role stay null until setServer and setRole are called.
		if (user != null) {
			server = user.getServerid();
			role = user.getRolename();
		}
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	/**
	 * No getter reads userName back, so the constructor's value can only be overwritten.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGlod() {
		return glod;
	}

	public void setGlod(String glod) {
		this.glod = glod;
	}

	public String getAgentOrder() {
		return agentOrder;
	}

	public void setAgentOrder(String agentOrder) {
		this.agentOrder = agentOrder;
	}

	public String getAgentMoney() {
		return agentMoney;
	}

	public void setAgentMoney(String agentMoney) {
		this.agentMoney = agentMoney;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	/**
	 * The value is stored under key but exposed under the name verifykey; there is no getKey.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/** the order's key, sent as "verifykey" */
	public String getVerifykey() {
		return key;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignedData() {
		return signedData;
	}

	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}
}
