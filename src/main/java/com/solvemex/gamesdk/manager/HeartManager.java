package com.solvemex.gamesdk.manager;

import android.content.Context;

import com.solvemex.gamesdk.util.HttpUtils;
import com.solvemex.gamesdk.util.Print;
import com.solvemex.gamesdk.util.SignUtils;
import com.solvemex.gamesdk.util.WebUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * While a user is logged in, posts a signed heartbeat (common params plus the user's username,
 * userid, accesstoken, timestamp) to heart_url every HEART_PERIOD.
 */
public class HeartManager {

	/** heartbeat period in milliseconds */
	private static final long HEART_PERIOD = 60 * 1000;

	/**
	 * One instance for the process. Every getHeartManager call replaces its context.
	 */
	private static HeartManager heartManager;

	private Context context;
	private Timer timer;

	public static HeartManager getHeartManager(Context context) {
		if (heartManager == null) {
			heartManager = new HeartManager();
		}
		// Keeping the application context means the singleton holds no activity alive.
		heartManager.context = context.getApplicationContext();
		return heartManager;
	}

	/** starts the heartbeat; a running one is restarted */
	public void startHeartbeat() {
		// The old timer is cancelled before it is replaced, so only one heartbeat runs.
		if (timer != null) {
			timer.cancel();
		}
		// The timer runs on a daemon thread. The first beat goes out at once, then one every 60 s.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				heartbeat();
			}
		}, 0, HEART_PERIOD);
	}

	public void stopHeartbeat(Context context) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void heartbeat() {
		try {
			String url = new WebUtil().getProperties(context).getProperty(
					"heart_url");
			HashMap<String, Object> params = UserManager.addCommon(context);
			// User fields are added after the common ones and win on a clash. The sign is computed
			// last, over everything.
			params.putAll(new UserManager(context, null).getUserParams());
			params.put("sign", SignUtils.getSign(context, params));
			InputStream is = HttpUtils.postByHttp(context, "heart", url, params);
			Print.out("heart result: " + WebUtil.read(is));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
