/*
 * Builds the WebView in code rather than from a layout and hands it to the frame's content pane
 * before any page loads.
 */
package com.talredex.Straxis.WebView.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;

/**
 * Shows the "Url" extra in a web view, titled by the "Title" extra.
 */
public class URLWebViewAPI extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// With a WebViewClient set, links the page follows load in this view rather than being
		// passed to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentPane(webView);
		String title = getIntent().getStringExtra("Title");
		if (title != null) {
			setActivityTitle(title);
		}
		String url = getIntent().getStringExtra("Url");
		// Without a "Url" extra the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
