/*
 * Shows a default image at once, then downloads and decodes the real one on one of two pool
 * threads and sets it on the main thread. Any failure leaves the default image in place.
 */
package com.nordaza.code.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images off the main thread; the default image shows until then and on failure. */
public class ImageLoading {

	private static final ImageLoading instance = new ImageLoading();
	/**
	 * Two threads limit how many downloads run at once; further ones wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static ImageLoading getInstance() {
		return instance;
	}

	/** A url without a scheme is a path on the app's server. */
	public void downLoadImage(final ImageView imageView, String url, int defaultRes, int type) {
		imageView.setImageResource(defaultRes);
		// A relative path such as "img/a.png" becomes serverUrl() + "img/a.png".
		final String address = url.contains("://") ? url : NetLoading.serverUrl() + url;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(address).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// decodeStream returns null for data it can't decode, and then nothing is
					// posted.
					if (bitmap != null) {
						// Views may only be changed on the main thread, hence the post.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// the default image stays
				}
			}
		});
	}
}
