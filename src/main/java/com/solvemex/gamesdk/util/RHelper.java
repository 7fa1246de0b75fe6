package com.solvemex.gamesdk.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's own package, so the SDK code needs no R class.
 * Returns 0 when the name is unknown.
 */
public class RHelper {

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getAnimResIDByName(Context context, String name) {
		return getResIDByName(context, name, "anim");
	}

	public static int getStyleResIDByName(Context context, String name) {
		return getResIDByName(context, name, "style");
	}

	private static int getResIDByName(Context context, String name, String type) {
		// getIdentifier returns 0 for an unknown name. The resource must exist under the app's own
		// package name, so the SDK resources have to be merged into the app.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
