// A plain stand-in for com.facebook.Request (Facebook Android SDK 3.x) so the project's code runs without it.
// No network: a Graph path is answered only with JSON a test handed in through setTestAnswer, and only
// while the session is opened; otherwise the response carries no graph object (an error).
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Request {

	public interface Callback {
		public void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		public void onCompleted(GraphUser user, Response response);
	}

	private static final Map<String, JSONObject> answers = new HashMap<String, JSONObject>();

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** Test hook: the answer for a Graph path such as "me" or "/me/friends" (null json removes it). */
	public static void setTestAnswer(String graphPath, String json) throws JSONException {
		if (json == null) {
			answers.remove(normalize(graphPath));
		} else {
			answers.put(normalize(graphPath), new JSONObject(json));
		}
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				GraphObject object = response.getGraphObject();
				GraphUser user = object == null ? null : new GraphUser(object.getInnerJSONObject());
				if (callback != null) {
					callback.onCompleted(user, response);
				}
			}
		});
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, GraphUserCallback callback) {
		return newMeRequest(session, callback).executeAsync();
	}

	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	void complete() {
		JSONObject answer = null;
		if (session != null && session.isOpened()) {
			answer = answers.get(normalize(graphPath));
		}
		System.out.println("Facebook Graph " + httpMethod + " " + graphPath + (answer != null ? " answered" : " error: no answer"));
		Response response = new Response(answer == null ? null : new GraphObject(answer));
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private static String normalize(String graphPath) {
		return graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
	}
}
