package com.talredex.Straxis.FeedDownloader;

/**
 * Hears the end of a feed download: 200 when the parser holds the feed (downloaded or cached),
 * else the HTTP status or -1.
 */
public interface OnFeedRetreivedListener {

	/**
	 * Called on the main thread, after the download ends.
	 */
	void onFeedRetrevied(int statusCode);
}
