/*
 * Returns true from shouldOverrideUrlLoading, so the WebView does not load link navigations
 * itself; LogoutClickListener sets it on the WebView that requests the logout URL.
 */
package lorvilix.esion.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BlockingWebViewClient extends WebViewClient
{
    final LogoutClickListener logoutListener;

    BlockingWebViewClient(LogoutClickListener paramLogoutClickListener)
    {
        logoutListener = paramLogoutClickListener;
    }

    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
        return true;
    }
}
