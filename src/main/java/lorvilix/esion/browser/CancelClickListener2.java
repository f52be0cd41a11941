/*
 * Dialog button handler that cancels its dialog, not just dismisses it, so any cancel listener
 * registered on that dialog also runs.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class CancelClickListener2
        implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    CancelClickListener2(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
