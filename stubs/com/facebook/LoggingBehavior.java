// A plain stand-in for com.facebook.LoggingBehavior (Facebook Android SDK 3.x) so the project's code runs without it.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
