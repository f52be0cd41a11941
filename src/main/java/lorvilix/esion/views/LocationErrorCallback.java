/*
 * Reports a location error to the page's getCurrentLocationCallBack as JSON text with code 5 and
 * the error message placed in it as is.
 */
package lorvilix.esion.views;

final class LocationErrorCallback implements Runnable {
	final TitleBarWebView webView;
	private final String error;

	LocationErrorCallback(TitleBarWebView webView, String error) {
		this.webView = webView;
		this.error = error;
	}

	@Override
	public final void run() {
		String s = "javascript:getCurrentLocationCallBack('{\"code\":5,\"error\":\"" + this.error + "\"}')";
		webView.loadUrl(s);
	}
}
