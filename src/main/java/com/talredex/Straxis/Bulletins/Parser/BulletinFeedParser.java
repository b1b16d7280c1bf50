package com.talredex.Straxis.Bulletins.Parser;

import android.content.Context;

import com.talredex.Straxis.FeedDownloader.FeedParser;

/**
 * The bulletins feed's parser: FeedParser's Gson parse turns the JSON into BulletinsData.
 */
public class BulletinFeedParser extends FeedParser {

	/**
	 * The context is not kept; the parse needs none.
	 */
	public BulletinFeedParser(Context context) {
	}
}
