/*
 * Shows a DialogBuilder dialog with the given text, built and shown in one chained call. Its
 * listener either opens the binding screen or does nothing.
 */
package com.solvemex.gamesdk.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.solvemex.gamesdk.floats.FloatDetailMainActivity;
import com.solvemex.gamesdk.view.DialogBuilder;

/**
 * The binding prompt: the text with "to binding" (opens the binding view) and cancel.
 */
public class DialogManager {

	public void show(final Context context, String text) {
		new DialogBuilder(context).setContentText(text)
				.setButton(new DialogBuilder.IOnDialogBuilderClickListener() {
					@Override
					public void onDialogBuilderClick(int tag, Dialog dialog) {
						// Only the left button's tag starts FloatDetailMainActivity with type
						// "binding"; any other tag does nothing in this listener.
						if (tag == LEFT_BUTTON) {
							Intent intent = new Intent(context,
									FloatDetailMainActivity.class);
							intent.putExtra("type", "binding");
							context.startActivity(intent);
						}
					}
				}).create().show();
	}
}
