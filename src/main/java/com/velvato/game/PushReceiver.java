package com.velvato.game;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Baidu push answers startWork here; a successful bind gives the ids that getPushInfo sends.
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // A failed bind keeps the ids from the last successful one, which may be null if none
        // succeeded yet.
        if (errorCode == 0) {
            GameActivity.pushUserId = userId;
            GameActivity.pushChannelId = channelId;
        }
    }

}
