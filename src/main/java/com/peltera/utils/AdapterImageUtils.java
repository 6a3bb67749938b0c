/*
 * executeImageView shows the placeholder and tags the ImageView with the url, then works on a new
 * thread. It reads folder/fileName from SDCardCache, downloads on a miss and writes the bytes
 * back, then decodes and scales them. The result is posted to the main looper and set only if the
 * view's tag still equals this url. A row recycled to another image therefore keeps the newer one.
 * Each call starts its own thread, and no bitmap is kept in memory.
 */
package com.peltera.utils;

import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.peltera.https.HttpUtil;

/**
 * Shows an image from the SD card cache, or downloads it, caches it as folder/fileName and
 * shows it scaled to the given size; the placeholder shows until then. A recycled row shows
 * only the image last asked for it.
 */
public class AdapterImageUtils {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SDCardCache cache = new SDCardCache();
	private final int width;
	private final int height;

	public AdapterImageUtils(Context context, View view, int defRes, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void executeImageView(final ImageView imageView, int defRes, final String url,
			final String folder, final String fileName) {
		imageView.setImageResource(defRes);
		// The tag is the guard checked again on the main thread.
		imageView.setTag(url);
		new Thread() {
			@Override
			public void run() {
				byte[] bytes = cache.readImageByPath(fileName, folder);
				if (bytes == null) {
					bytes = download(url);
					// A failed download writes nothing, so the next call tries again.
					if (bytes != null) {
						cache.writeImageByPath(folder, fileName, bytes);
					}
				}
				// Bytes that do not decode give a null bitmap, which scale passes through, and the
				// placeholder stays.
				final Bitmap bitmap = bytes == null ? null : scale(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap scale(Bitmap bitmap) {
		// A width or height of zero or below, such as WRAP_CONTENT (-2), keeps the decoded size.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private static byte[] download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Only the connect wait is limited, to 5 s. Any status other than 200, or any
			// exception, returns null.
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return HttpUtil.read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
