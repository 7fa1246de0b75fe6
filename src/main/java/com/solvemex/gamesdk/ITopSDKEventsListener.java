package com.solvemex.gamesdk;

import android.content.Intent;

/**
 * Callback of the SDK screens (login): requestCode is the one the caller opened the screen with,
 * data carries the result (the logged-in user under "user").
 */
public interface ITopSDKEventsListener {
	/**
	 * requestCode tells which screen answered. data may carry the logged-in user under "user".
	 */
	void onEventDispatch(int requestCode, Intent data);
}
