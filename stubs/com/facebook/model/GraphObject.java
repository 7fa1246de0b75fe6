// A plain stand-in for com.facebook.model.GraphObject (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject inner;

	public GraphObject(JSONObject inner) {
		this.inner = inner;
	}

	public JSONObject getInnerJSONObject() {
		return inner;
	}
}
