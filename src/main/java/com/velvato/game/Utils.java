package com.velvato.game;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers shared by the SDK bridges: logging, messages to the game's "driver" object, tips on the
 * game activity, plain text files and the expansion (OBB) file check.
 */
public class Utils {

	public static void logUnity(String msg) {
		// String.valueOf logs a null message as "null".
		Log.d("Unity", String.valueOf(msg));
	}

	public static void sendU3dMessage(String method, String msg) {
		// The game must have an object named "driver" with a method of this name; the message is
		// always a string.
		UnityPlayer.UnitySendMessage("driver", method, msg);
	}

	public static void showTip(final String str) {
		// Posted to the UI thread, so callable from any thread, but only once GameActivity.This is
		// set.
		GameActivity.This.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.This, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void WriteStringToFile(String path, String text) {
		try {
			File file = new File(path);
			// mkdirs creates missing parent folders; an existing file is overwritten whole.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e("Unity", "WriteStringToFile:" + e.getMessage());
		}
	}

	/**
	 * The file's whole text, or null when it cannot be read.
	 */
	public static String readStringFromFile(String path) {
		try {
			File file = new File(path);
			// The length is read once; a file that grows meanwhile is cut at that size. A missing
			// file throws on open and gives null.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int read = 0;
			while (read < data.length) {
				// read may return fewer bytes than asked, so it loops until the buffer is full or
				// the stream ends.
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			in.close();
			// Only the bytes actually read are decoded.
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			Log.e("Unity", "readStringFromFile:" + e.getMessage());
			return null;
		}
	}

	/**
	 * "main.<versionCode>.<package>.obb" or "patch.<versionCode>.<package>.obb".
	 */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * True when the file is in Android/obb/<package> on external storage with exactly fileSize
	 * bytes; a file of another size is deleted when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(Environment.getExternalStorageDirectory(), "Android" + File.separator + "obb"
				+ File.separator + c.getPackageName() + File.separator + fileName);
		if (file.exists()) {
			// Only an exact size match counts; the file content is not checked.
			if (file.length() == fileSize)
				return true;
			if (deleteFileOnMismatch)
				file.delete();
		}
		return false;
	}
}
