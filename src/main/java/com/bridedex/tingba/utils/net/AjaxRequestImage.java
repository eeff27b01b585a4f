/*
 * Loads images by URL on a cached thread pool and hands each result to an ImageCallBack through a
 * Handler. Every ajaxRequestImage call becomes an AjaxImageRequest, which checks the FinalBitmap
 * memory cache first, then a file in the app's image cache folder, then downloads over HTTP. A
 * downloaded bitmap is written to disk as JPEG after onSuccess runs, under the name formatFileName
 * gives it. removeCache deletes that file by rebuilding the same folder and name on its own.
 */
package com.bridedex.tingba.utils.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.bridedex.tingba.Cons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class AjaxRequestImage {

	/**
	 * Handler() binds to the Looper of the thread that builds this object, so every callback runs
	 * on that thread, and the object must be built on a Looper thread.
	 */
	private Handler netHandler = new Handler();
	private ExecutorService executor = Executors.newCachedThreadPool();
	private FinalBitmap finalBitmap;

	public void ajaxRequestImage(final Context context, final Object tag,
			final String url, final FinalBitmap bitmapLoader,
			ImageCallBack imageCallBack) {
		finalBitmap = bitmapLoader;
		AjaxImageRequest request = new AjaxImageRequest(context, tag, url,
				imageCallBack);
		executor.execute(request);

	}

	/**
	 * Both methods run on the handler's thread and receive the tag passed to ajaxRequestImage,
	 * which lets a caller match a result to its request.
	 */
	public interface ImageCallBack {
		public void onSuccess(Bitmap bitmap, Object tag);
		public void onFail(Object tag);
	}

	class AjaxImageRequest implements Runnable {

		Context context;
		String url;
		ImageCallBack ajaxCallBack;
		Bitmap response = null;
		// 每个请求带着自己的tag，同一实例的后续请求不会改变它
		Object tag;

		public AjaxImageRequest(Context context, Object tag, String url,
				ImageCallBack imageCallBack) {
			this.context = context;
			this.tag = tag;
			this.url = url;
			this.ajaxCallBack = imageCallBack;
		}

		@Override
		public void run() {
			// Lookups run in order: memory cache, disk file, network. The first hit posts
			// onSuccess and skips the later steps.
			if(finalBitmap!=null&&finalBitmap.getBitmapFromCache(url)!=null){
				this.response=finalBitmap.getBitmapFromCache(url);
				netHandler.post(new Runnable() {

					@Override
					public void run() {
						if (ajaxCallBack != null) {
							ajaxCallBack.onSuccess(response, tag);
						}
					}
				});
				return;
			}else if (isThisImgExist(context, formatFileName(url))) {
				this.response = getBitmapFromCache(context, formatFileName(url));
				netHandler.post(new Runnable() {

					@Override
					public void run() {
						if (ajaxCallBack != null) {
							ajaxCallBack.onSuccess(response, tag);
						}
					}
				});
			} else {
				try {
					URL imgUrl = new URL(url);
					HttpURLConnection httpConnection = (HttpURLConnection) imgUrl
							.openConnection();
					httpConnection.setConnectTimeout(15 * 1000);
					httpConnection.setReadTimeout(15 * 1000);
					// Any exception thrown while fetching or decoding, or bytes that do not decode,
					// end in onFail, posted to the handler thread.
					response = getBitmapFromUrl(url);
					if (response == null) {
						throw new IOException("not an image: " + url);
					}
					// The disk save runs on the handler thread after onSuccess, and only when a
					// callback was given.
					netHandler.post(new Runnable() {

						@Override
						public void run() {
							if (ajaxCallBack != null) {
								ajaxCallBack.onSuccess(response, tag);
								saveImgToCache(context, formatFileName(url),
										response);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					netHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(ajaxCallBack!=null){
								ajaxCallBack.onFail(tag);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * A non-200 status makes getBytesFromUrl return null, and byteToBitmap throws on that, so this
	 * case also ends in onFail.
	 */
	private Bitmap getBitmapFromUrl(String urlStr) throws IOException {
		return byteToBitmap(getBytesFromUrl(urlStr));
	}

	private byte[] getBytesFromUrl(String urlStr) throws IOException {
		byte[] bytes = null;
		InputStream is = getRequest(urlStr);
		if (is != null) {
			bytes = readInputStream(is);
		}
		return bytes;
	}

	/**
	 * The stream is returned only for HTTP 200; any other status disconnects and returns null.
	 * Connect timeout is 5 s and read timeout is 15 s.
	 */
	private InputStream getRequest(String urlStr) throws IOException {
		InputStream inputstream = null;
		URL url = new URL(urlStr);
		HttpURLConnection connection = (HttpURLConnection) url
				.openConnection();
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(15 * 1000);
		int statusCode = connection.getResponseCode();
		if (statusCode == HttpURLConnection.HTTP_OK) {
			inputstream = connection.getInputStream();
		} else {
			connection.disconnect();
		}
		return inputstream;
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, and closes the input even if a
	 * read throws.
	 */
	private byte[] readInputStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[4096];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		bos.close();
		return bos.toByteArray();
	}

	private Bitmap byteToBitmap(byte[] byteArray) {
		Bitmap bitmap = null;
		if (byteArray.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
		}
		return bitmap;
	}

	private void saveImgToCache(Context context, String url, Bitmap bitmap) {
		File cacheDir = new File(getDiskCacheDir(context));
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File file = new File(getDiskCacheDir(context),
				url);
		// An existing file is never overwritten, so the first image saved under a name stays until
		// removeCache deletes it.
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 不留下写了一半的文件，以免以后一直读到坏图
				file.delete();
			}
		}
	}
	
	/**
	 * Builds the folder and file name by the same rules as getDiskCacheDir and formatFileName, so
	 * a change to either must be made here too or the delete misses the file. A null context or
	 * url does nothing.
	 */
	public static void removeCache(Context context, String url) {
		if (context != null && url != null) {
			String filePath;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				filePath = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/Android/data/"
						+ context.getPackageName() + "/cache/").getPath();
			} else {
				filePath = context.getCacheDir().getPath();
			}
			File file = new File(filePath
					+ File.separator + "tingbaImgCache",
					url.replace(
							Cons.URL.DOWNLOAD_IMG,
							"").replace("\\", "_").replace("/", "_"));
			if (file.exists()) {
				file.delete();
			}
		}

	}

	private boolean isThisImgExist(Context context, String url) {
		File file = new File(getDiskCacheDir(context),
				url);
		return file.exists();
	}

	private Bitmap getBitmapFromCache(Context context, String local) {
		Bitmap bitmap = BitmapFactory.decodeFile(getDiskCacheDir(context)
				+ File.separator + local);
		return bitmap;
	}

	/**
	 * Uses the external path when storage is mounted, otherwise the internal cache dir. The check
	 * runs on every call, so a file saved in one place is not found after the storage state
	 * changes.
	 */
	private String getDiskCacheDir(Context context) {
		String filePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			filePath = getExternalCacheDir(context).getPath();
		} else {
			filePath = context.getCacheDir().getPath();
		}

		return filePath + File.separator + "tingbaImgCache";
	}

	private File getExternalCacheDir(Context context) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/Android/data/" + context.getPackageName()
				+ "/cache/");
		return file;
	}

	/**
	 * Removes every occurrence of Cons.URL.DOWNLOAD_IMG and turns slashes and backslashes into
	 * underscores. For example, Cons.URL.DOWNLOAD_IMG followed by a/b.jpg becomes a_b.jpg, a flat
	 * name in the cache folder.
	 */
	private String formatFileName(String url) {
		return url
				.replace(
						Cons.URL.DOWNLOAD_IMG,
						"").replace("\\", "_").replace("/", "_");
	}
}
