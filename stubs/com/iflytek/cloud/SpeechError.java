// A plain stand-in for com.iflytek.cloud.SpeechError (iFlytek MSC speech SDK) so the project's code runs without it.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + " (error code: " + errorCode + ")" : description;
	}
}
