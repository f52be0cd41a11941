/*
 * Asks the hosting HomeActivity to take a screenshot; the web view's context must be a
 * HomeActivity or the cast fails.
 */
package lorvilix.esion.views;

import lorvilix.esion.browser.HomeActivity;

final class HomeActionLTask implements Runnable {
    final TitleBarWebView.EsionPTA owner;

    HomeActionLTask(TitleBarWebView.EsionPTA paramEsionPTA) {
        owner = paramEsionPTA;
    }

    @Override
    public final void run() {
        HomeActivity activity = (HomeActivity) this.owner.webView.context;
        activity.takeScreenshot();
    }
}
