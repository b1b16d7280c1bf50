package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's DefaultLogger (Twitter Kit is not served by any registry): the
 * log level is taken and not used, as the stand-in logs nothing.
 */
public class DefaultLogger implements Logger {

	public DefaultLogger(int logLevel) {
	}
}
