/*
 * Stand-in for android.webkit.WebViewClassic, the platform WebView engine of API 16-18 that later
 * SDKs lack. Only its TitleBarDelegate interface, which JBTitleBarWebView implements, is kept.
 */
package android.webkit;

import android.view.View;

public final class WebViewClassic {

	private WebViewClassic() {
	}

	/** A WebView that shows an embedded title bar above its content. */
	public interface TitleBarDelegate {
		int getTitleHeight();

		void onSetEmbeddedTitleBar(View title);
	}
}
