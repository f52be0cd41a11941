/*
 * Copies each page title the WebView reports into the activity's title view, replacing the title
 * taken from the starting intent.
 */
package com.lorvilix.fdmail;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TitleChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	TitleChromeClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.titleView.setText(title);
	}
}
