/*
 * Close button handler for one entry in the window thumbnail list. It takes the tab WebView at the
 * position stored when the entry was built and passes it to the chrome client's onCloseWindow,
 * which removes or replaces that tab.
 */
package lorvilix.esion.browser;

import android.view.View;

import lorvilix.esion.views.TitleBarWebView;

final class CloseWindowListener
    implements View.OnClickListener
{

    CloseWindowListener(WindowThumbnailAdapter ad, int paramInt)
    {
        adapter = ad;
        positiona = paramInt;
    }

    public final void onClick(View paramView)
    {
        TitleBarWebView localBrowserWebView = (TitleBarWebView) adapter.activity.webViewContainer.getChildAt(this.positiona);
        adapter.activity.chromeClient.onCloseWindow(localBrowserWebView);
    }

    final WindowThumbnailAdapter adapter;

    private final int positiona;
}
