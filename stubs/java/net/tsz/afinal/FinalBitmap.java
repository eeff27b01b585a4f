/*
 * Stand-in for Afinal's FinalBitmap (the Afinal library is not served by Maven Central): loads
 * images from their URLs on worker threads, keeps them in a memory cache shared by the process
 * and in a disk cache under the app's cache folder, and shows them in an ImageView (or as the
 * background of another view). The disk cache size given by the callers is not enforced.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static LruCache<String, Bitmap> memoryCache;
	/** The last address each view was asked to show, so a late image never replaces a newer one. */
	private static final Map<View, String> requested = new WeakHashMap<View, String>();

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService executor;
	private int threadSize = 3;
	private float memoryCachePercent = 0.3f;
	private boolean paused;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Each call builds a new instance with its own thread pool and pause flag, unlike Afinal's
	 * create, which always returns one shared instance; here only the memory cache is shared,
	 * sized by the instance that first uses it.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = size;
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		return this;
	}

	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
		return this;
	}

	public void display(View view, String uri) {
		display(view, uri, 0, 0);
	}

	/** Shows the image scaled down to about width x height pixels (0 keeps its size). */
	public void display(final View view, final String uri, final int width, final int height) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		requested.put(view, uri);
		Bitmap cached = getBitmapFromCache(uri);
		if (cached != null) {
			show(view, cached);
			return;
		}
		executor().execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				final Bitmap bitmap = load(uri, width, height);
				if (bitmap == null) {
					return;
				}
				cache().put(uri, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(requested.get(view))) {
							show(view, bitmap);
						}
					}
				});
			}
		});
	}

	public Bitmap getBitmapFromCache(String key) {
		return cache().get(key);
	}

	public void clearCache(String uri) {
		cache().remove(uri);
		diskFile(uri).delete();
	}

	public synchronized void onPause() {
		paused = true;
	}

	public synchronized void onResume() {
		paused = false;
		notifyAll();
	}

	private synchronized void waitWhilePaused() {
		while (paused) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadSize);
		}
		return executor;
	}

	private LruCache<String, Bitmap> cache() {
		synchronized (FinalBitmap.class) {
			if (memoryCache == null) {
				int size = (int) (Runtime.getRuntime().maxMemory() * memoryCachePercent);
				memoryCache = new LruCache<String, Bitmap>(size) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value.getByteCount();
					}
				};
			}
			return memoryCache;
		}
	}

	private File diskFile(String uri) {
		return new File(new File(context.getCacheDir(), "afinal"), Integer.toHexString(uri.hashCode()));
	}

	private Bitmap load(String uri, int width, int height) {
		File file = diskFile(uri);
		try {
			if (!file.exists()) {
				HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(10 * 1000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				byte[] bytes = FinalHttp.read(connection.getInputStream());
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes);
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	@SuppressWarnings("deprecation")
	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
}
