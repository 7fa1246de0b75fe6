// A plain stand-in for com.facebook.model.GraphUser (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {

	public GraphUser(JSONObject inner) {
		super(inner);
	}

	public String getId() {
		return getInnerJSONObject().optString("id", null);
	}
}
