/*
 * Asks the hosting HomeActivity to enter full screen on the thread this runnable is posted to.
 */
package lorvilix.esion.views;

import lorvilix.esion.browser.HomeActivity;

final class HomeActionBTask implements Runnable {
    final TitleBarWebView.EsionPTA owner;

    HomeActionBTask(TitleBarWebView.EsionPTA paramEsionPTA) {
        this.owner = paramEsionPTA;
    }

    @Override
    public final void run() {
        // The web view's context must be a HomeActivity, or this cast throws ClassCastException.
        HomeActivity localHomeActivity = (HomeActivity) this.owner.webView.context;
        localHomeActivity.enterFullScreen();
    }
}
