/*
 * Dialog button handler that loads the third entry of the captured URL array into the activity's
 * current web view; the array needs at least three entries.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class LoadUrlClickListener
        implements DialogInterface.OnClickListener {
    final HomeActivity activity;
    private final String[] urls;

    LoadUrlClickListener(HomeActivity paramHomeActivity, String[] paramArrayOfString) {
        this.activity = paramHomeActivity;
        this.urls = paramArrayOfString;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.currentWebView.loadUrl(this.urls[2]);
    }
}
