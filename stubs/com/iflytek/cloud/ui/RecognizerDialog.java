// A plain stand-in for com.iflytek.cloud.ui.RecognizerDialog (iFlytek MSC speech SDK) so the project's code runs without it.
// There is no microphone or recognizer: the engine reports ready (code 0) on creation, and results or
// errors arrive only when a caller hands them in (deliverResult / deliverError) while the dialog is shown.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

	/** The dialog most recently shown, so a test can hand it results. */
	public static RecognizerDialog lastShown;

	private RecognizerDialogListener listener;
	private boolean showing;

	public RecognizerDialog(Context context, InitListener initListener) {
		if (initListener != null) {
			initListener.onInit(0);
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		showing = true;
		lastShown = this;
		System.out.println("RecognizerDialog shown");
	}

	public boolean isShowing() {
		return showing;
	}

	/** Hands one JSON result piece to the listener; the last one closes the dialog. */
	public void deliverResult(String json, boolean isLast) {
		if (!showing) {
			return;
		}
		if (isLast) {
			showing = false;
		}
		if (listener != null) {
			listener.onResult(new RecognizerResult(json), isLast);
		}
	}

	/** Reports a recognition error to the listener and closes the dialog. */
	public void deliverError(SpeechError error) {
		if (!showing) {
			return;
		}
		showing = false;
		if (listener != null) {
			listener.onError(error);
		}
	}
}
