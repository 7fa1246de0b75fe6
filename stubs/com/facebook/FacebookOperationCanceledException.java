// A plain stand-in for com.facebook.FacebookOperationCanceledException (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
