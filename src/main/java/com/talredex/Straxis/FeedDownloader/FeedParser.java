package com.talredex.Straxis.FeedDownloader;

import com.google.gson.Gson;

/**
 * The parser a DownloadOrRetreiveTask hands the feed body to. XML parsers override
 * parse(String) and keep what they read; JSON feeds are turned into the caller's class.
 */
public class FeedParser {

	public void parse(String body) throws Exception {
	}

	/**
	 * Malformed JSON throws here; the task catches it and reports -1.
	 */
	public Object parse(String body, Class<?> type) {
		return new Gson().fromJson(body, type);
	}
}
