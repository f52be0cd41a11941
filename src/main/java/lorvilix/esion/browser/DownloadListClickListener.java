/*
 * Button handler on UpgradeDialogListener's progress dialog: it passes the dialog to
 * HomeActivity.markDialogDismissed, then starts another download of the shared array's third URL.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DownloadListClickListener
        implements DialogInterface.OnClickListener {
    final UpgradeDialogListener parent;
    private final String[] urls;

    DownloadListClickListener(UpgradeDialogListener paramUpgradeDialogListener, String[] paramArrayOfString) {
        this.parent = paramUpgradeDialogListener;
        this.urls = paramArrayOfString;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        HomeActivity.markDialogDismissed(paramDialogInterface);
        // Index 2 must exist; an array with fewer than three entries throws
        // ArrayIndexOutOfBoundsException here.
        HomeActivity.startDownload(this.parent.activity, this.urls[2]);
    }
}
