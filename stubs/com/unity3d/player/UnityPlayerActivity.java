// A plain stand-in for the Unity player activity (Unity Android runtime) so the project's code runs without it.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only records itself; the Unity activity also creates its player view here.
		UnityPlayer.currentActivity = this;
	}
}
