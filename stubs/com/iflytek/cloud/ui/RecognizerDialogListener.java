// A plain stand-in for com.iflytek.cloud.ui.RecognizerDialogListener (iFlytek MSC speech SDK) so the project's code runs without it.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
	public void onResult(RecognizerResult results, boolean isLast);

	public void onError(SpeechError error);
}
