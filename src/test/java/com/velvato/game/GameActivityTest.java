package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/** Job 1: the start, as the launcher starts it, then the game's first calls. */
	@Test
	public void startInitialisesSdkPluginsAndPush() {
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
}
