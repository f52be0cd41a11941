/*
 * CancelFlag subclass that only keeps a reference to its TitleBarWebView.
 */
package lorvilix.esion.views;

import com.ixretro.util.CancelFlag;

final class TitleBarWebViewBase extends CancelFlag {
	final TitleBarWebView webView;

	TitleBarWebViewBase(TitleBarWebView webView) {
		this.webView = webView;
	}
}
