// A plain stand-in for com.facebook.widget.WebDialog (Facebook Android SDK 3.x) so the project's code runs without it.
// No web page is shown: a dialog completes with the values a test handed in through setTestAnswer
// (used by one dialog) or with the error handed in through setTestError; without them it reports that the
// user cancelled.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		public void onComplete(Bundle values, FacebookException error);
	}

	private static Bundle pendingAnswer;
	private static FacebookException pendingError;

	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	WebDialog(String action, Bundle parameters, OnCompleteListener listener) {
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;
	}

	/** Test hook: the values (e.g. "post_id" or "request") the next shown dialog completes with. */
	public static void setTestAnswer(Bundle values) {
		pendingAnswer = values;
	}

	/** Test hook: the error (e.g. a network error) the next shown dialog completes with. */
	public static void setTestError(FacebookException error) {
		pendingError = error;
	}

	// Completes on the main thread, as the user's answer would.
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Bundle values = pendingAnswer;
				FacebookException error = pendingError;
				pendingAnswer = null;
				pendingError = null;
				System.out.println("Facebook WebDialog " + action + " " + parameters + (values != null ? " answered " + values : error != null ? " failed " + error.getMessage() : " cancelled"));
				if (listener == null) {
					return;
				}
				if (values != null || error != null) {
					listener.onComplete(values, error);
				} else {
					listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
				}
			}
		});
	}

	public static class BuilderBase<CONCRETE extends BuilderBase<?>> {
		final String action;
		final Bundle parameters;
		OnCompleteListener listener;

		/**
		 * Context and session are ignored, so a session that is not open still builds a dialog
		 * here; the SDK's builder throws FacebookException for one.
		 */
		BuilderBase(Context context, Session session, String action, Bundle parameters) {
			this.action = action;
			this.parameters = parameters;
		}

		@SuppressWarnings("unchecked")
		public CONCRETE setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (CONCRETE) this;
		}

		public WebDialog build() {
			return new WebDialog(action, parameters, listener);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "feed", parameters);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session) {
			super(context, session, "apprequests", new Bundle());
		}

		public RequestsDialogBuilder setTitle(String title) {
			parameters.putString("title", title);
			return this;
		}

		public RequestsDialogBuilder setMessage(String message) {
			parameters.putString("message", message);
			return this;
		}

		public RequestsDialogBuilder setTo(String id) {
			parameters.putString("to", id);
			return this;
		}
	}
}
