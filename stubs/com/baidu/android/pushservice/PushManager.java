// A plain stand-in for com.baidu.android.pushservice.PushManager (Baidu push SDK) so the project's code runs without it.
// No push service: the key and tags are printed and kept in public fields.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	public static volatile String apiKey;
	public static volatile int loginType;
	public static volatile List<String> tags = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
		System.out.println("Baidu push startWork " + loginType + " " + apiKey);
	}

	public static void setTags(Context context, List<String> tags) {
		PushManager.tags = new ArrayList<String>(tags);
		System.out.println("Baidu push setTags " + tags);
	}
}
