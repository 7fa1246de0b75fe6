// A plain stand-in for cn.jpush.android.api.JPushInterface (JPush SDK) so the project's code runs without it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static volatile boolean initialized;

	public static void init(Context context) {
		initialized = true;
		System.out.println("JPush init");
	}
}
