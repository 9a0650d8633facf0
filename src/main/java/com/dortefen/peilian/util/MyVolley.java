/*
 * Holds one request queue and one image loader for the whole app; both getters return null until
 * init has run.
 */
package com.dortefen.peilian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's Volley request queue and its image loader, which keeps loaded images in memory.
 */
public class MyVolley {
	private static RequestQueue sRequestQueue;
	private static ImageLoader sImageLoader;

	public static void init(Context context) {
		// init may run again: the old queue is stopped before it is replaced.
		if (sRequestQueue != null) {
			sRequestQueue.stop();
		}
		sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// The cache is capped at one eighth of the maximum heap, in bytes; a 64 MB heap gives 8
		// MB.
		sImageLoader = new ImageLoader(sRequestQueue, new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8)));
	}

	public static RequestQueue getRequestQueue() {
		return sRequestQueue;
	}

	public static ImageLoader getImageLoader() {
		return sImageLoader;
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		BitmapCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Sizes are counted in bytes, so the cap limits memory and not the number of images.
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
