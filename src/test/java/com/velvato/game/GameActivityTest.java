/*
 * Checks how GameActivity starts under Robolectric. Building the activity must wire up the SDK
 * type, Unity's current activity, Chartboost, a Facebook session and the keys read from the
 * manifest. After that, init and pause must reach the game and Chartboost. Results are read from
 * static recorders, so these are cleared or reset first.
 */
package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.baidu.android.pushservice.PushManager;
import com.chartboost.sdk.Chartboost;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/** The start, as the launcher starts it, then the game's first calls. */
	@Test
	public void startInitialisesSdkPluginsAndPush() {
		// The message list is static and outlives earlier tests, so it is emptied before anything
		// is sent.
		UnityPlayer.messages.clear();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals("000002", GameSDKManager.getSDKType());
		assertEquals(controller.get(), UnityPlayer.currentActivity);
		assertTrue(Chartboost.calls.contains("onCreate"));
		assertTrue(Session.getActiveSession() != null);
		assertEquals("velvato_appsflyer_key", AppsFlyerLib.appsFlyerKey);
		assertEquals("velvato_push_key", PushManager.apiKey);

		GameSDKManager.init();
		assertTrue(UnityPlayer.messages.contains("driver|SDKKitOnResponse|1_success"));

		controller.pause();
		assertEquals("onPause", Chartboost.calls.get(Chartboost.calls.size() - 1));
	}

	/** Baidu push: startWork's bind reaches the app's push receiver, so the game hears both ids; no push key, "|". */
	@Test
	public void getPushInfoSendsTheBoundIds() {
		// Both ids are static, and blanking them keeps ids from an earlier run out of the
		// empty-key round.
		GameActivity.pushUserId = GameActivity.pushChannelId = "";
		Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.velvato.game").applicationInfo.metaData;
		// Two rounds: an empty api_key must leave both ids empty, giving "driver|SetPushInfo||",
		// while the push key must give two all-digit ids.
		for (String[] keyAndId : new String[][] {{"", ""}, {"velvato_push_key", "\\d+"}}) {
			meta.putString("api_key", keyAndId[0]);
			Robolectric.buildActivity(GameActivity.class).setup();
			// The bind answer reaches the receiver through the main looper, so the looper is
			// drained before the ids are read.
			shadowOf(Looper.getMainLooper()).idle();
			GameActivity.getPushInfo();
			String id = keyAndId[1];
			assertTrue(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1).matches("driver\\|SetPushInfo\\|" + id + "\\|" + id));
		}
	}
}
