// A plain stand-in for com.unity3d.player.UnityPlayer (Unity Android runtime) so the project's code runs without it.
// Messages to the game are printed and kept in `messages` ("obj|method|text") for tests to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

	public static Activity currentActivity;

	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String obj, String method, String text) {
		System.out.println("UnitySendMessage " + obj + "." + method + " " + text);
		messages.add(obj + "|" + method + "|" + text);
	}
}
