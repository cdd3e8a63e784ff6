package seltevex.asia.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread, scaled down towards a required size, and keeps them in a
 * memory cache by URL. A failed download leaves the view as it was.
 */
public class ImageDownloader {
	private static final int DEFAULT_REQUIRED_SIZE = 200;
	private static ImageDownloader instance;

	private final LruCache<String, Bitmap> memoryCache;
	private final Map<ImageView, String> pendingUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageDownloader() {
		// A quarter of the heap, counted in kilobytes.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 4)) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDownloader();
		}
		return instance;
	}

	public void displayImage(ImageView imageView, String url) {
		displayImage(imageView, url, DEFAULT_REQUIRED_SIZE);
	}

	public void displayImage(final ImageView imageView, final String url, final int requiredSize) {
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			pendingUrls.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		// A recycled row may ask for another image before this one arrives; the last ask wins.
		pendingUrls.put(imageView, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, requiredSize);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pendingUrls.get(imageView))) {
							pendingUrls.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url, int requiredSize) {
		byte[] data = ContentDownloader.getBytesByHttpGet(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		// Halves the size while both sides stay at least the required size.
		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
