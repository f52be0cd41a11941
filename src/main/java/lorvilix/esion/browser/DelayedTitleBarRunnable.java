/*
 * Posted with a one-second delay by HomeWebViewClient.shouldOverrideUrlLoading; when it runs, it
 * asks the client's activity to open the given WebView in a new window.
 */
package lorvilix.esion.browser;

import android.webkit.WebView;

final class DelayedTitleBarRunnable implements Runnable {
	final HomeWebViewClient parent;
	private final WebView webView;

	DelayedTitleBarRunnable(HomeWebViewClient parent, WebView webView) {
		this.parent = parent;
		this.webView = webView;
	}

	@Override
	public final void run() {
		this.parent.activity.openWebViewInNewWindow(webView);
	}

}
