/*
 * Calls the page's openGPSCallback with param placed as is inside a single-quoted JavaScript
 * string.
 */
package lorvilix.esion.views;

final class OpenGpsCallback implements Runnable {
	final TitleBarWebView webView;
	private final String param;

	OpenGpsCallback(TitleBarWebView webView, String param) {
		this.webView = webView;
		this.param = param;
	}

	@Override
	public final void run() {
		String s = "javascript:openGPSCallback('" + this.param + "')";
		webView.loadUrl(s);
	}
}
