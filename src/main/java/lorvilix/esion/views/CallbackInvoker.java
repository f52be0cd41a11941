/*
 * Runnable that calls the page function named in the web view's qrCallback field, passing param as
 * an escaped single-quoted string through a javascript: URL.
 */
package lorvilix.esion.views;

final class CallbackInvoker implements Runnable {
	final TitleBarWebView webView;
	private final String param;

	CallbackInvoker(TitleBarWebView webView, String param) {
		this.webView = webView;
		this.param = param;
	}

	@Override
	public final void run() {
		String s = "javascript:" + this.webView.qrCallback + "('" + jsString(this.param) + "')";
		webView.loadUrl(s);
	}

	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| (c >= 0x80 && c != 0x2028 && c != 0x2029)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
