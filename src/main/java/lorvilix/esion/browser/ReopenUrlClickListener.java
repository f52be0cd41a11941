/*
 * Confirm handler for the dialog MenuItemClickListener shows when the first fixed package cannot
 * be launched; it passes the tapped item's text to HomeActivity.startDownload.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class ReopenUrlClickListener
        implements DialogInterface.OnClickListener {
    final MenuItemClickListener parent;
    private final String url;

    ReopenUrlClickListener(MenuItemClickListener paramMenuItemClickListener, String paramString) {
        this.parent = paramMenuItemClickListener;
        this.url = paramString;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        HomeActivity.startDownload(this.parent.activity, this.url);
    }
}
