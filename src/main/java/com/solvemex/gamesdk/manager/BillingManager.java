/*
 * Sends signed billing requests to a server and turns its JSON reply into a PayResult. submit and
 * billingCancelOrder work the same way. Each reads its endpoint from the properties WebUtil loads,
 * merges UserManager's common parameters with the username and request fields, adds a sign, POSTs
 * the map through HttpUtils, reads the whole reply into a string and passes it to
 * parseSumbitResult. Both return null for a null order, when no stream comes back, or when any
 * exception is thrown on the way.
 */
package com.solvemex.gamesdk.manager;

import android.content.Context;

import com.solvemex.gamesdk.entity.Order;
import com.solvemex.gamesdk.entity.PayResult;
import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
	/**
	 * Property key for the billing endpoint; inside submit a local variable of the same name holds
	 * the looked-up URL and hides this constant.
	 */
	public final static String BILLING_URL="billing_url"; 
	/**
	 * 支付提交
	 * 
	 * @return
	 */
	public PayResult submit(Context context,Order order,String callbackInfo) {
		
		if (order == null)
			return null;
		PayResult pay = null;
		try {
			HashMap<String, Object> submitParams=new HashMap<String, Object>();
			WebUtil web=new WebUtil();
			Properties properties=web.getProperties(context);
			String BILLING_URL=properties.getProperty(BillingManager.BILLING_URL);
			// The callback info is set on the order first so that getCallbackInfo further down
			// puts the caller's value into order_data.
			order.setCallbackInfo(callbackInfo);
			
				submitParams.putAll(UserManager.addCommon(context));		
				submitParams.put("username",UserManager.getCurrentName(context));
				submitParams.put("signtrue",order.getSignature());
				submitParams.put("signtrue_data", order.getSignedData());

			HashMap<String, Object> order_data=new HashMap<String, Object>();
			order_data.put("oid", order.getOid());
			order_data.put("action", "callback");
			order_data.put("timestamp", order.getCreatTime());
			order_data.put("role", order.getRole());
			order_data.put("server", order.getServer());
			order_data.put("currency", order.getCurrency());
			order_data.put("amount", order.getAmount());
			order_data.put("gold", order.getGlod()); 
			order_data.put("agentOrder", order.getAgentOrder());
			order_data.put("agentMoney", order.getAgentMoney());
			
			order_data.put("sku", order.getSku());
			order_data.put("itemType", order.getItemType());
			order_data.put("description", order.getDescription());
			order_data.put("payTime", order.getPayTime());
			order_data.put("callbackInfo", order.getCallbackInfo());
			order_data.put("verifykey", order.getVerifykey());
			
			// order_data travels as one string parameter built by mapToJSON, not as separate form
			// fields.
			submitParams.put("order_data",mapToJSON(order_data));
			// The sign is added last: getSign is handed the map with every other parameter,
			// order_data included, already in it, so anything put in after this call is not part
			// of what it receives.
			submitParams.put("sign", SignUtils.getSign(context, submitParams));
			InputStream inputStream = HttpUtils.postByHttp(context, "billingOrderComfirm", BILLING_URL,submitParams);
			if (inputStream != null) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				int len = 0;
				// The reply is copied one byte at a time and then decoded by toString with the
				// platform default charset.
				while ((len = inputStream.read()) != -1) {
					outputStream.write(len);
				}
				String result = outputStream.toString();
				pay = parseSumbitResult(result);
				outputStream.close();
			} else {
				Print.out("返回信息为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pay;
	}
	
	 /**
	  * 拼接order_data
	  * @param map
	  * @return
	  */
	private String mapToJSON(HashMap map) { 
		// Each entry becomes "key":"value" plus a comma, and the last comma is dropped before the
		// closing brace; {oid=42, action=callback} gives {"oid":"42","action":"callback"} with
		// fields in HashMap iteration order. A null map returns null.
		if(map!=null){
		StringBuffer sb = new StringBuffer(); 
		sb.append("{"); 
		Set set = map.entrySet(); 
		Iterator it = set.iterator(); 
		while(it.hasNext()){ 
		Map.Entry entry = (Map.Entry)it.next(); 
		sb.append("\""+(String) entry.getKey() + "\":\"" + entry.getValue() +"\","); 
		} 
		sb.deleteCharAt(sb.length()-1);
		sb.append("}"); 
		return sb.toString(); 
		}
		return null;
		} 
		
	/**
	 * 解析返回信息
	 * @param result
	 * @return
	 */
	private PayResult parseSumbitResult(String result) {
		PayResult pay = null;
		if (result != null) {
			try {
				// The PayResult is created before parsing, so a reply that is not valid JSON
				// yields an empty PayResult rather than null; null comes back only for a null
				// string. Missing keys give "" for strings and 0 for code.
				pay = new PayResult();
				JSONObject json = new JSONObject(result);
				pay.setA(json.optString("a"));
				pay.setCode(json.optInt("code"));
				pay.setMessage(json.optString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pay;
	}

	public String[] saveData(String data, Order o) {
		// data needs at least nine comma-separated fields or an index below throws. From each
		// field the piece after the first colon is kept, or "" when there is none, so "oid:1001"
		// sets oid to "1001". The whole split array is returned, later fields included.
		String[] da = data.split(",");
		o.setOid(da[0].split(":").length > 1 ? da[0].split(":")[1] : "");
		o.setCreatTime(da[1].split(":").length > 1 ? da[1].split(":")[1] : "");
		o.setUserName(da[2].split(":").length > 1 ? da[2].split(":")[1] : "");
		o.setRole(da[3].split(":").length > 1 ? da[3].split(":")[1] : "");
		o.setGame(da[4].split(":").length > 1 ? da[4].split(":")[1] : "");
		o.setServer(da[5].split(":").length > 1 ? da[5].split(":")[1] : "");
		o.setCurrency(da[6].split(":").length > 1 ? da[6].split(":")[1] : "");
		o.setAmount(da[7].split(":").length > 1 ? da[7].split(":")[1] : "");
		o.setGlod(da[8].split(":").length > 1 ? da[8].split(":")[1] : "");
		return da;
	}

	/**
	 * Same request path as submit, but only the order id is sent, to the billingCancelOrder_url
	 * endpoint, and the reply is parsed the same way.
	 */
	public PayResult billingCancelOrder(Context context, Order order) {
		if (order == null)
			return null;
		PayResult pay = null;
		try {
			HashMap<String, Object> submitParams=new HashMap<String, Object>();
			WebUtil web=new WebUtil();
			Properties properties=web.getProperties(context);
			String billingCancelorderURL =properties.getProperty("billingCancelOrder_url");
			
			submitParams.putAll(UserManager.addCommon(context));		
			submitParams.put("username",UserManager.getCurrentName(context));
			submitParams.put("oid",order.getOid());
			submitParams.put("sign", SignUtils.getSign(context, submitParams));
			InputStream inputStream = HttpUtils.postByHttp(context, "billingCancelOrder", billingCancelorderURL,submitParams);

			
			if (inputStream != null) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				int len = 0;
				while ((len = inputStream.read()) != -1) {
					outputStream.write(len);
				}
				String result = outputStream.toString();
				pay = parseSumbitResult(result);
				outputStream.close();
			} else {
				Print.out("返回信息为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pay;
	}
}
