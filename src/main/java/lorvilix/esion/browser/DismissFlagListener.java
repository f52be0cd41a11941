/*
 * Dismiss listener set on UpgradeDialogListener's progress dialog; it sets the activity's appReady
 * flag to true, reached through that owning listener, once the dialog goes away.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DismissFlagListener
        implements DialogInterface.OnDismissListener {
    final UpgradeDialogListener parent;

    DismissFlagListener(UpgradeDialogListener paramUpgradeDialogListener) {
        this.parent = paramUpgradeDialogListener;
    }

    public final void onDismiss(DialogInterface paramDialogInterface) {
        this.parent.activity.appReady = true;
    }
}
