package com.solvemex.gamesdk;

/**
 * Login callback that also hears the lifecycle of the login screen.
 */
public interface ILoginSDKEventsListener extends ITopSDKEventsListener {
	/**
	 * Each method matches the login screen's lifecycle callback of the same name.
	 */
	void onStart();

	void onResume();

	void onPause();

	void onStop();
}
