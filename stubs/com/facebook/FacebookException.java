// A plain stand-in for com.facebook.FacebookException (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
