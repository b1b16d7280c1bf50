package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Twitter Kit's TweetComposer (Twitter Kit is not served by any registry): the
 * Builder's show() starts the tweet-compose web intent for the text
 * (https://twitter.com/intent/tweet?text=...), with no sign-in.
 */
public class TweetComposer {

	public static class Builder {

		private final Context context;
		private String text;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		/**
		 * This stub opens only the web intent; Twitter Kit first tries the installed Twitter app.
		 */
		public void show() {
			Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon().appendQueryParameter("text", text).build();
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
}
