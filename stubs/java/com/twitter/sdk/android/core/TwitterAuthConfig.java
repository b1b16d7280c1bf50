package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterAuthConfig (Twitter Kit is not served by any registry): the
 * consumer key and secret are taken and not used, as the stand-in signs nobody in.
 */
public class TwitterAuthConfig {

	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
	}
}
