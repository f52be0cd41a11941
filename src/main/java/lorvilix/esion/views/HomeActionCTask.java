/*
 * Casts the web view's context to HomeActivity and leaves full screen; any other context type
 * throws ClassCastException.
 */
package lorvilix.esion.views;

import lorvilix.esion.browser.HomeActivity;

final class HomeActionCTask implements Runnable {
    final TitleBarWebView.EsionPTA owner;

    HomeActionCTask(TitleBarWebView.EsionPTA paramEsionPTA) {
        this.owner = paramEsionPTA;
    }

    @Override
    public final void run() {
        ((HomeActivity) this.owner.webView.context).exitFullScreen();
    }
}
