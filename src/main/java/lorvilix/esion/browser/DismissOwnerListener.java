/*
 * Dialog button handler kept by an UpdateCheckListener whose click only dismisses the dialog;
 * onClick needs nothing from the owner reference.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DismissOwnerListener
        implements DialogInterface.OnClickListener {
    final UpdateCheckListener owner;

    DismissOwnerListener(UpdateCheckListener paramDialogHost) {
        this.owner = paramDialogHost;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
