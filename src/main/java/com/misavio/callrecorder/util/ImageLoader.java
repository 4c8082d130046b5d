/*
 * Fetches each image URL on one of two shared pool threads, decodes it with BitmapFactory and
 * posts the bitmap to the main looper to set on the given ImageView. Any exception or undecodable
 * data is dropped silently, leaving the view unchanged.
 */
package com.misavio.callrecorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads images on a background thread and shows each in its view on the main thread. */
public class ImageLoader {

	private final Handler mainHandler;
	/**
	 * Static, so every loader shares two threads: at most two downloads run at once and the rest
	 * wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	public ImageLoader(Context context) {
		// Bound to the main looper because the ImageView may only be changed on the UI thread.
		mainHandler = new Handler(context.getMainLooper());
	}

	public void displayImage(final String url, final ImageView view) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// decodeStream returns null for data it cannot decode; nothing is posted then,
					// so the view keeps its current drawable.
					if (bitmap != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
