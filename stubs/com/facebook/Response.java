// A plain stand-in for com.facebook.Response (Facebook Android SDK 3.x) so the project's code runs without it.
// A response without a graph object is an error (no answer was given for the request).
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
