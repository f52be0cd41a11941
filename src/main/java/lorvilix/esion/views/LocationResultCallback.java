/*
 * Passes a ready-made result string, as is and single-quoted, to the page's
 * getCurrentLocationCallBack through a javascript: URL.
 */
package lorvilix.esion.views;

final class LocationResultCallback implements Runnable {
	final TitleBarWebView webView;
	private final String result;

	LocationResultCallback(TitleBarWebView webView, String result) {
		this.webView = webView;
		this.result = result;
	}

	@Override
	public final void run() {
		String s = "javascript:getCurrentLocationCallBack('" + this.result + "')";
		webView.loadUrl(s);
	}
}
