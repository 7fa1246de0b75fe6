// A plain stand-in for cn.jpush.android.api.JPushInterface (JPush SDK) so the project's code runs without it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
		System.out.println("JPush init");
	}
}
