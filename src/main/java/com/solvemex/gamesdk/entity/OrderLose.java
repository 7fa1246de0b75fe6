/*
 * Serializable holder for a stored order string and its id. Its static parser rebuilds an Order
 * from a flat text record of the form "key===value" fields joined by ",,,".
 */
package com.solvemex.gamesdk.entity;

import android.content.Context;

import java.io.Serializable;

public class OrderLose implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	
	public String order;
	public String id;
	
	/**
	 * Fields are read by position, not by key, so the record needs at least 20 fields in exactly
	 * this order. Each value is the text between the first and second "===". For example,
	 * "agentMoney===6,,,agentOrder===A1,,,…" sets agentMoney to "6". A null or empty input returns
	 * null. A record with too few fields, or a field with an empty value such as "sku===" (split
	 * drops the trailing empty string), throws ArrayIndexOutOfBoundsException.
	 */
	public static Order parseOrder(String order,Context context){
		Order or = null;
		if (order==null||"".equals(order)) {
			return or;
		}
		or = new Order(context);
		String[] s1 = order.split(",,,");
		or.setAgentMoney(s1[0].split("===")[1]);
		or.setAgentOrder(s1[1].split("===")[1]);
		or.setAmount(s1[2].split("===")[1]);
		or.setCallbackInfo(s1[3].split("===")[1]);
		or.setCreatTime(s1[4].split("===")[1]);
		or.setCurrency(s1[5].split("===")[1]);
		or.setDescription(s1[6].split("===")[1]);
		or.setGame(s1[7].split("===")[1]);
		or.setGlod(s1[8].split("===")[1]);
		or.setItemType(s1[9].split("===")[1]);
		or.setKey(s1[10].split("===")[1]);
		or.setOid(s1[11].split("===")[1]);
		// The pay time must be a decimal long; anything else throws NumberFormatException.
		or.setPayTime(Long.valueOf(s1[12].split("===")[1]));
		or.setRole(s1[13].split("===")[1]);
		or.setServer(s1[14].split("===")[1]);
		or.setSid(s1[15].split("===")[1]);
		or.setSignature(s1[16].split("===")[1]);
		or.setSignedData(s1[17].split("===")[1]);
		or.setSku(s1[18].split("===")[1]);
		or.setUserName(s1[19].split("===")[1]);
		
		return or;
	}
}
