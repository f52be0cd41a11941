/*
 * Dialog button handler whose click only dismisses the dialog, without cancelling it, so no cancel
 * listener on that dialog fires.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DismissClickListener3
        implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    DismissClickListener3(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
