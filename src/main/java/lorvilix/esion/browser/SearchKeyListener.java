/*
 * Dialog key handler that consumes key code 84, KeyEvent.KEYCODE_SEARCH, so the search key never
 * reaches the dialog, while every other key passes through.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener
        implements DialogInterface.OnKeyListener {
    final HomeActivity activity;

    SearchKeyListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
        return paramInt == 84;
    }
}
