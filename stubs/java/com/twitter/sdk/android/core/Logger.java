package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Logger (Twitter Kit is not served by any registry): only the type
 * that TwitterConfig.Builder.logger takes.
 */
public interface Logger {
}
