/*
 * Deferred task that passes the web view captured at construction to the activity chrome client's
 * onCloseWindow when it runs.
 */
package lorvilix.esion.browser;

import android.webkit.WebView;

final class CloseWindowRunnable
        implements Runnable {
    final HomeActivity activity;
    private final WebView webView;

    CloseWindowRunnable(HomeActivity paramHomeActivity, WebView paramWebView) {
        this.activity = paramHomeActivity;
        this.webView = paramWebView;
    }

    public final void run() {
        this.activity.chromeClient.onCloseWindow(this.webView);
    }
}
