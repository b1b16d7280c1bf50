/*
 * Checks DownloadOrRetreiveTask's fallback order. It first downloads from the feed server. With
 * the server stopped, it answers from the copy kept as test_feed in the cache folder. With that
 * file deleted as well, it reports status -1 and a null object. fetch() builds the bulletins URL,
 * runs the task with refresh set and waits for the listener's callback.
 */
package com.talredex.Straxis.FeedDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.talredex.Straxis.FeedTest;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadOrRetreiveTaskTest extends FeedTest {

	/**
	 * Gson target: the field name matches the "title" key in the served JSON.
	 */
	public static class Feed {
		String title;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private Object received;
	private int status;

	private void fetch(boolean refresh) throws Exception {
		String url = Utils.buildFeedUrl(app, R.string.bulletinsFeed,
				new ArrayList<>(Arrays.asList(new BasicNameValuePair("mid", "1"), new BasicNameValuePair("format", "json"))));
		// Reset before each run, because the wait loop below takes a non-zero status as the sign
		// that the callback has fired.
		received = null;
		status = 0;
		new DownloadOrRetreiveTask(app, "key", null, "test_feed", url, null, Feed.class, new FeedParser(), refresh,
				new OnGsonRetreivedListener() {
					public void onGsonReceived(Object response, int statusCode) {
						received = response;
						status = statusCode;
					}

					public void onFeedRetrevied(int statusCode) {
					}
				}).execute();
		// Stops as soon as the listener stores a status. It gives up after about five seconds,
		// leaving status 0.
		for (int i = 0; i < 500 && status == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadsThenFallsBackToCacheThenFails() throws Exception {
		serve("bulletins/1.json", "{\"title\":\"Open day\"}");
		fetch(true);
		assertEquals(200, status);
		assertEquals("Open day", ((Feed) received).title);

		// Stopped mid-test, and stopServer clears the field, so the @After call that follows does
		// nothing.
		stopServer();
		fetch(true);
		assertEquals(200, status);
		assertEquals("Open day", ((Feed) received).title);

		// Deleting the cached copy removes the last source, so the third fetch must fail.
		new java.io.File(app.getCacheDir(), "test_feed").delete();
		fetch(true);
		assertEquals(-1, status);
		assertNull(received);
	}
}
