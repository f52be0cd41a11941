/*
 * Dialog button handler that dismisses the dialog it is attached to and does nothing else, so no
 * cancel listener is triggered.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DismissOnlyClickListener
        implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    DismissOnlyClickListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
