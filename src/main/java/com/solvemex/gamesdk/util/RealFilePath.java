package com.solvemex.gamesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path behind a Uri picked in a file chooser (file://, content:// or a media image document).
 */
public class RealFilePath {

	/**
	 * The absolute file path of uri, or null when it cannot be found.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		// A file Uri already carries the path.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		String column = MediaStore.MediaColumns.DATA;
		String[] id = null;
		// a media document's id is "image:<_ID in MediaStore.Images>"
		if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
			// A document id "image:42" becomes the query _id=42 on the external images table.
			id = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = null;
		try {
			// The selection is set only for a media document. Other content Uris are queried
			// directly for their DATA column.
			cursor = context.getContentResolver().query(uri, new String[] { column }, id == null ? null : "_id=?", id, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row counts.
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including errors.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
