// A plain stand-in for com.chartboost.sdk.Libraries.CBLogging (Chartboost SDK) so the project's code runs without it.
package com.chartboost.sdk.Libraries;

public class CBLogging {
	public enum Level {
		ALL
	}
}
