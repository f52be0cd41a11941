/*
 * Calls openGPSCallback with JSON text of code 6, putting the message as is between double quotes.
 */
package lorvilix.esion.views;

final class OpenGpsErrorCallback implements Runnable {
	final TitleBarWebView webView;
	private final String message;

	OpenGpsErrorCallback(TitleBarWebView webView, String message) {
		this.webView = webView;
		this.message = message;
	}

	@Override
	public final void run() {
		String s = "javascript:openGPSCallback('{\"code\":6,\"message\":\"" + this.message + "\"}')";
		webView.loadUrl(s);
	}
}
