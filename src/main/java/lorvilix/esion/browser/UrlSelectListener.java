/*
 * Path callback that, when a path is chosen, closes the left menu popup and then loads the chosen
 * string as a URL in the current web view.
 */
package lorvilix.esion.browser;

import lorvilix.esion.component.PathCallback;

final class UrlSelectListener extends PathCallback {
    final HomeActivity activity;

    UrlSelectListener(HomeActivity paramHomeActivity) {
        super();
        this.activity = paramHomeActivity;
    }

    @Override
    public final void onPathSelected(String paramString) {
        this.activity.leftMenuPopup.dismiss();
        this.activity.currentWebView.loadUrl(paramString);
    }
}
