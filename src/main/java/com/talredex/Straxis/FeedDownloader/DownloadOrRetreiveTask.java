/*
 * Downloading and parsing run in doInBackground. onPostExecute then reports on the main thread:
 * through onGsonReceived with the parsed object when a Gson class was given, else through
 * onFeedRetrevied. The cache file is replaced only by a body that came with status 200.
 */
package com.talredex.Straxis.FeedDownloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Downloads a feed each time it runs and keeps its body in the app's cache under the given
 * name; when the download fails (no answer, or not 200) the cached copy is retrieved instead.
 * The callers' refresh flag has no path of its own.
 */
public class DownloadOrRetreiveTask extends AsyncTask<Void, Void, Integer> {

	private static final String TAG = "DownloadOrRetreiveTask";

	private final File cacheFile;
	private final String url;
	private final FeedParser parser;
	private final OnFeedRetreivedListener listener;
	/**
	 * Set only by the Gson constructor. Its presence chooses both the parse call and the callback,
	 * and the listener must then be an OnGsonRetreivedListener.
	 */
	private Class<?> gsonClass;
	private Object response;

	public DownloadOrRetreiveTask(Context context, String cacheName, Object extra, String url,
			FeedParser parser, boolean refresh, OnFeedRetreivedListener listener) {
		this.cacheFile = new File(context.getCacheDir(), cacheName);
		this.url = url;
		this.parser = parser;
		this.listener = listener;
	}

	public DownloadOrRetreiveTask(Context context, String key, Object extra, String cacheName,
			String url, Object data, Class<?> gsonClass, FeedParser parser, boolean refresh,
			OnGsonRetreivedListener listener) {
		this(context, cacheName, extra, url, parser, refresh, listener);
		this.gsonClass = gsonClass;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// -1 stays when the connection itself fails, so the caller can tell that apart from an
		// HTTP status such as 404.
		int status = -1;
		String body = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			status = connection.getResponseCode();
			if (status == 200) {
				body = read(connection.getInputStream());
				FileOutputStream out = new FileOutputStream(cacheFile);
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			connection.disconnect();
		} catch (Exception e) {
			Log.d(TAG, "download failed: " + url + " " + e);
		}
		try {
			// A 404 with a cached file parses the cache and returns 200, and a 404 with no cache
			// returns 404. A parse exception on either body returns -1.
			if (body == null && cacheFile.exists()) {
				body = new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8);
			}
			if (body == null) {
				return status;
			}
			if (gsonClass != null) {
				response = parser.parse(body, gsonClass);
			} else {
				parser.parse(body);
			}
			return 200;
		} catch (Exception e) {
			Log.d(TAG, "parse failed: " + url + " " + e);
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		if (gsonClass != null) {
			((OnGsonRetreivedListener) listener).onGsonReceived(response, status);
		} else {
			listener.onFeedRetrevied(status);
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads until read() reports the end of the stream, copying only the n bytes each call
		// filled.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
