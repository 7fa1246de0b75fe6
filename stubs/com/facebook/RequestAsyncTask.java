// A plain stand-in for com.facebook.RequestAsyncTask (Facebook Android SDK 3.x) so the project's code runs without it.
// The request is answered on the main thread, as the SDK calls back; a cancelled task never calls back.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private final Request request;
	private boolean cancelled;
	private boolean finished;

	RequestAsyncTask(Request request) {
		this.request = request;
	}

	void execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!cancelled) {
					finished = true;
					request.complete();
				}
			}
		});
	}

	/** Like AsyncTask.cancel: false when the task had already completed. */
	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return !finished;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
