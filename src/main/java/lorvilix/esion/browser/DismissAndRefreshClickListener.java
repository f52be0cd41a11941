/*
 * Dialog button handler that dismisses its dialog first and then calls the activity's exitApp, so
 * the dialog is gone before the exit path runs.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DismissAndRefreshClickListener
        implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    DismissAndRefreshClickListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
        this.activity.exitApp();
    }
}
