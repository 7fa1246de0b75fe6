// A plain stand-in for com.facebook.HttpMethod (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook;

public enum HttpMethod {
	GET
}
