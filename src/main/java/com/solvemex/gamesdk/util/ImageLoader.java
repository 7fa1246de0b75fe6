package com.solvemex.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs on background threads and sets them on ImageViews on the UI thread.
 * Images are kept in a memory cache shared by all loaders, so a preload (as in LoginProActivity)
 * serves later displays. A failed load leaves the view as it is.
 */
public class ImageLoader {

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * The capacity is one eighth of the max heap, in bytes: a 256 MB heap gives 32 MB. sizeOf must
	 * return bytes to match.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * At most three downloads run at once. Further loads wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * The main looper, so setImageBitmap runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.equals("")) {
			return;
		}
		// A cache hit is set at once, on the calling thread.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/**
	 * Downloaded and decoded; null when the image cannot be had.
	 */
	private Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode. Nothing is then cached or
			// shown.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Print.out("ImageLoader " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
