/*
 * Passes param to getCurrentLocationCallBack as a literal from JSONObject.quote, which adds double
 * quotes and escapes quotes, backslashes and control characters.
 */
package lorvilix.esion.views;

import org.json.JSONObject;

final class LocationSuccessCallback implements Runnable {
	final TitleBarWebView webView;
	private final String param;

	LocationSuccessCallback(TitleBarWebView webView, String param) {
		this.webView = webView;
		this.param = param;
	}

	@Override
	public final void run() {
		String s = "javascript:getCurrentLocationCallBack(" + JSONObject.quote(this.param) + ")";
		webView.loadUrl(s);
	}
}
