package com.velvato.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the dictation text out of one iFlytek recognizer result.
 */
public class JsonParser {

	/**
	 * Joins the first candidate word (ws[].cw[0].w) of each word slot; "" when the JSON is bad.
	 */
	public static String parseIatResult(String json) {
		// A bad slot stops the loop, but words read before it are still returned.
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// An empty cw array throws here and ends the parse.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
