package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit's TwitterConfig and its Builder (Twitter Kit is not served by any
 * registry): the builder takes the settings and keeps none, as the stand-in needs none.
 */
public class TwitterConfig {

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder logger(Logger logger) {
			return this;
		}

		public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
			return this;
		}

		public Builder debug(boolean debug) {
			return this;
		}

		public TwitterConfig build() {
			return new TwitterConfig();
		}
	}
}
