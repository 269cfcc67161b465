/* Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils: display(view, uri) loads an http(s) URL
 * or a local file path in the background, decodes it (scaled down to the screen) with BitmapFactory
 * and sets it on the ImageView on the main thread, showing the configured loading image meanwhile and
 * the failed image when it can't be had. Decoded bitmaps stay in one memory cache shared by all
 * instances (as xUtils keeps one global cache), keyed by uri. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** Bitmaps by uri, up to an eighth of the heap. */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int maxWidth;
	private final int maxHeight;
	private int loadingImage;
	private int loadFailedImage;
	/** After closeCache this instance neither reads nor fills the cache. */
	private boolean cacheClosed;
	/** The uri each view last asked for, so a late load never overwrites a newer one (main thread only). */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final List<Future<?>> pending = new ArrayList<Future<?>>();

	public BitmapUtils(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		maxWidth = Math.max(metrics.widthPixels, 1);
		maxHeight = Math.max(metrics.heightPixels, 1);
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public void display(final ImageView view, final String uri) {
		wanted.put(view, uri);
		if (uri == null || uri.length() == 0) {
			showFailed(view);
			return;
		}
		Bitmap cached = cacheClosed ? null : CACHE.get(uri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		} else {
			view.setImageDrawable(null);
		}
		final Future<?>[] self = new Future<?>[1];
		Runnable load = new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					loaded = decode(read(uri));
				} catch (Throwable e) {
					android.util.Log.w("BitmapUtils", "load failed: " + uri, e);
				}
				final Bitmap bitmap = loaded;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							if (!pending.remove(self[0])) {
								return; // cancelled
							}
						}
						if (bitmap != null && !cacheClosed) {
							CACHE.put(uri, bitmap);
						}
						if (!uri.equals(wanted.get(view))) {
							return;
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							showFailed(view);
						}
					}
				});
			}
		};
		synchronized (pending) {
			self[0] = EXECUTOR.submit(load);
			pending.add(self[0]);
		}
	}

	/** Drops every cached bitmap. */
	public void clearCache() {
		CACHE.evictAll();
	}

	/** Drops the cached bitmap of uri, so the next display reloads it. */
	public void clearCache(String uri) {
		CACHE.remove(uri);
	}

	/** Empties the cache and stops this instance using it: every later display loads afresh. */
	public void closeCache() {
		CACHE.evictAll();
		cacheClosed = true;
	}

	/** Stops the loads still pending; their views keep what they show now. */
	public void cancel() {
		synchronized (pending) {
			for (Future<?> f : pending) {
				f.cancel(true);
			}
			pending.clear();
		}
	}

	private void showFailed(ImageView view) {
		if (loadFailedImage != 0) {
			view.setImageResource(loadFailedImage);
		} else {
			view.setImageDrawable(null);
		}
	}

	private static byte[] read(String uri) throws Exception {
		InputStream in;
		HttpURLConnection connection = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(15 * 1000);
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Decodes data, halving its size as long as the half still covers the screen. */
	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
