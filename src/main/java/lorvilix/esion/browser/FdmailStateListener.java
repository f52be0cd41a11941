/*
 * Dialog callback that calls the activity's logout when the dialog's action fires.
 */
package lorvilix.esion.browser;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class FdmailStateListener
        implements DialogCallback {
    final HomeActivity activity;

    FdmailStateListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    @Override
    public final void onAction() {
        this.activity.logout();
    }
}
