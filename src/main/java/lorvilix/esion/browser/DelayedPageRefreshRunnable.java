/*
 * Posted with a one-second delay by HomeWebViewClient.onPageStarted; when it runs, it asks the
 * client's activity to open the given WebView in a new window.
 */
package lorvilix.esion.browser;

import android.webkit.WebView;

final class DelayedPageRefreshRunnable implements Runnable {
	final HomeWebViewClient parent;
	private final WebView webView;
	DelayedPageRefreshRunnable(HomeWebViewClient parent, WebView webView) {
		this.parent = parent;
		this.webView = webView;
	}

	@Override
	public final void run() {
		this.parent.activity.openWebViewInNewWindow(webView);
	}
}
