// A plain stand-in for com.iflytek.cloud.RecognizerResult (iFlytek MSC speech SDK) so the project's code runs without it.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
