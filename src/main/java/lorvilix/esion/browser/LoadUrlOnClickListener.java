/*
 * Confirm handler for the dialog MenuItemClickListener shows when the second fixed app cannot be
 * launched; it loads the tapped item's text as a URL in the current web view.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class LoadUrlOnClickListener
        implements DialogInterface.OnClickListener {
    final MenuItemClickListener parent;
    private final String url;

    LoadUrlOnClickListener(MenuItemClickListener paramMenuItemClickListener, String paramString) {
        this.parent = paramMenuItemClickListener;
        this.url = paramString;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.parent.activity.currentWebView.loadUrl(this.url);
    }
}
