package com.velvato.game;

import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Method;

import standin.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches GameActivity on the Robolectric host, then makes the game's calls named in
 * -Dcalls ("Class.method" or "Class.method(text)", separated by ';') as the game would, by name.
 * The account server stand-in runs on this machine; the Unity stand-in prints every message the
 * game hears.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		AccountServer.start();
		Robolectric.buildActivity(GameActivity.class).setup();
		String calls = System.getProperty("calls",
				"GameSDKManager.init;GameSDKManager.getSDKType;GameActivity.getSDKType");
		for (String call : calls.split(";")) {
			String name = call.trim();
			String arg = null;
			// The text runs from the first '(' to the last character, so it may hold ')' but no
			// ';', since calls are split on ';' first.
			if (name.endsWith(")")) {
				arg = name.substring(name.indexOf('(') + 1, name.length() - 1);
				name = name.substring(0, name.indexOf('('));
			}
			// Names not starting with GameSDKManager. go to GameActivity; only public static
			// methods taking no argument or one String can be called.
			Class<?> cls = name.startsWith("GameSDKManager.") ? GameSDKManager.class : GameActivity.class;
			String methodName = name.substring(name.indexOf('.') + 1);
			Method method = arg == null ? cls.getMethod(methodName) : cls.getMethod(methodName, String.class);
			Object result = arg == null ? method.invoke(null) : method.invoke(null, arg);
			// Runs what the call posted to the main looper, so that output prints before this
			// call's line.
			ShadowLooper.idleMainLooper();
			System.out.println("call " + call + (result == null ? "" : " -> " + result));
		}
	}
}
