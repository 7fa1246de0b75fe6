// A plain stand-in for com.adbert.openreturn.Adbert (Adbert tracking SDK) so the project's code runs without it.
package com.adbert.openreturn;

import android.content.Context;

public class Adbert {

	public static void openReturn(Context context, String gameId, String applyId) {
		System.out.println("Adbert openReturn " + gameId + " " + applyId);
	}
}
