/*
 * Second dialog callback with identical behaviour: its onAction calls the activity's logout and
 * nothing else.
 */
package lorvilix.esion.browser;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class FdmailStateListenerAlt
        implements DialogCallback {
    final HomeActivity activity;

    FdmailStateListenerAlt(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    @Override
    public final void onAction() {
        this.activity.logout();
    }
}
