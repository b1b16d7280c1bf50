package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Twitter (Twitter Kit is not served by any registry): initialize
 * sets nothing up, as the stand-in's tweet composer needs no sign-in.
 */
public class Twitter {

	public static void initialize(TwitterConfig config) {
	}
}
