/*
 * Keeps navigation inside the WebView and shows progress: returning false from
 * shouldOverrideUrlLoading lets the WebView load each link itself, onPageStarted shows the
 * progress bar and onPageFinished hides it again.
 */
package com.lorvilix.fdmail;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageLoadWebViewClient extends WebViewClient {
	final WebViewActivity activity;

	PageLoadWebViewClient(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);//隐藏进度条
		super.onPageFinished(view, url);
	}
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
}
