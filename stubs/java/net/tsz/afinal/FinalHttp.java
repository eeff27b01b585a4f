/*
 * Stand-in for Afinal's FinalHttp (the Afinal library is not served by Maven Central): sends GET
 * and POST requests (a POST with AjaxParams as multipart/form-data) with HttpURLConnection on a
 * worker thread, and calls the AjaxCallBack back on the main thread with the body as a String.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final String BOUNDARY = "----FinalHttpBoundary7MA4YWxk";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int timeout = 10 * 1000;
	private int retryCount = 0;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	/**
	 * Afinal's FinalHttp also has get with AjaxParams, download, and the blocking getSync and
	 * postSync, none of which this stub offers.
	 */
	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final String method, final String url, final AjaxParams params,
			final AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> back = (AjaxCallBack<Object>) callBack;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				int status = 0;
				for (int attempt = 0; attempt <= retryCount; attempt++) {
					try {
						HttpURLConnection connection = open(method, url, params);
						status = connection.getResponseCode();
						InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
						final String body = in == null ? "" : new String(read(in), "UTF-8");
						connection.disconnect();
						// Only 200 succeeds here; Afinal's FinalHttp treats any status below 300
						// as success, so a 201 or 204 reply reaches onFailure in this stub.
						if (status == HttpURLConnection.HTTP_OK) {
							deliver(back, null, 0, body);
							return;
						}
						error = new IOException("HTTP " + status);
						break;
					} catch (IOException e) {
						error = e;
						status = 0;
					}
				}
				deliver(back, error, status, error.getMessage());
			}
		});
	}

	private void deliver(final AjaxCallBack<Object> back, final Throwable error, final int errorNo,
			final String text) {
		if (back == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					back.onSuccess(text);
				} else {
					back.onFailure(error, errorNo, text);
				}
			}
		});
	}

	private HttpURLConnection open(String method, String url, AjaxParams params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestMethod(method);
		if ("POST".equals(method)) {
			connection.setDoOutput(true);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				params.writeMultipart(body, BOUNDARY);
			}
			connection.setFixedLengthStreamingMode(body.size());
			OutputStream out = connection.getOutputStream();
			body.writeTo(out);
			out.close();
		}
		return connection;
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
