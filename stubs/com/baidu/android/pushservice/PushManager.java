// A plain stand-in for com.baidu.android.pushservice.PushManager (Baidu push SDK) so the project's code runs without it.
// No push service: the key and tags are printed and kept in public fields; startWork binds at once, broadcasting
// to the app's PushMessageReceiver ids derived from the key and the app's package name.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	public static String apiKey;
	public static List<String> tags = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
		System.out.println("Baidu push startWork " + loginType + " " + apiKey);
		String app = context.getPackageName();
		context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app)
				.putExtra("user_id", Integer.toString((app + apiKey).hashCode() & 0x7fffffff))
				.putExtra("channel_id", Integer.toString(apiKey.hashCode() & 0x7fffffff)));
	}

	public static void setTags(Context context, List<String> tags) {
		PushManager.tags = new ArrayList<String>(tags);
		System.out.println("Baidu push setTags " + tags);
	}
}
