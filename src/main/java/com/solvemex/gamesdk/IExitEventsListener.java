package com.solvemex.gamesdk;

/**
 * Called when the player confirms leaving the game.
 */
public interface IExitEventsListener {
	/**
	 * Called after the SDK session has ended and the exit box is finishing.
	 */
	void onExitEventDispatch();
}
