// A plain stand-in for com.facebook.SessionState (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has OPENING and OPENED_TOKEN_UPDATED, and counts the latter as opened; this
	 * stub has neither.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
