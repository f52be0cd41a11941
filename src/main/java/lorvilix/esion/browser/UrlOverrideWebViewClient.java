/*
 * Sends the first link opened in a popup WebView to the activity's current WebView instead. It
 * then stops and destroys the popup, and returns true so the popup never loads the link itself.
 */
package lorvilix.esion.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// 弹出Url网址时，使用的WebView
final class UrlOverrideWebViewClient  extends WebViewClient {
	final BrowserChromeClient owner;

	UrlOverrideWebViewClient(BrowserChromeClient owner) {
		this.owner = owner;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		owner.activity.currentWebView.loadUrl(url); // 直接用该参数加载新网页
		view.stopLoading(); // 停止UrlWebView的加载和删除动作
		view.destroy(); // 销毁URL的View
		return true;
	}
}
