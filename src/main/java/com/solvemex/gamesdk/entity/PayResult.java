package com.solvemex.gamesdk.entity;

/**
 * Billing server reply: "a", numeric "code" and "message".
 */
public class PayResult {
	private String a;
	private int code;
	private String message;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
