/*
 * Shows a one-button MyDialog and keeps it in a static field, so dismiss() can close it later from
 * anywhere.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.view.View;

import com.solvemex.gamesdk.MyDialog;

public class DialogUtils {

	static MyDialog dialog;

	public static MyDialog showDialog(Context context,String messege, String pText,
			View.OnClickListener pListener) {
		// Each call replaces the stored reference, so dismiss() reaches only the most recently
		// shown dialog.
		dialog = 
				new MyDialog(context, RHelper.getStyleResIDByName(context, "MyDialog"));

		if (messege != null && !messege.equals("")) {
			dialog.tv_mydialog_message.setText(messege);
		}

		dialog.btn_mydialog_ok.setText(pText);
		if (pListener != null) {
			dialog.btn_mydialog_ok.setOnClickListener(pListener);
		}

		dialog.show();

		return dialog;
	}

	/**
	 * 销毁dialog，这个dialog不会在Activity onDestroy 的时候销毁，所以关闭的时候要显示的销毁
	 */
	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
}
