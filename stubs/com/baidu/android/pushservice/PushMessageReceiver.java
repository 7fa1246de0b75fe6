// A plain stand-in for com.baidu.android.pushservice.PushMessageReceiver (Baidu push SDK) so the project's code runs without it.
// Hands the bind that PushManager.startWork broadcasts to the app's onBind (no app id or request id here).
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	@Override
	public final void onReceive(Context context, Intent intent) {
		onBind(context, 0, null, intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), null);
	}
}
