package com.talredex.Straxis.FeedDownloader;

/**
 * Hears the end of a JSON feed download with the object the parser made of it (null on failure).
 */
public interface OnGsonRetreivedListener extends OnFeedRetreivedListener {

	/**
	 * Called instead of onFeedRetrevied; response is null whenever statusCode is not 200.
	 */
	void onGsonReceived(Object response, int statusCode);
}
