/*
 * Runs when the logout confirmation's first button is pressed. It cancels the activity's
 * notification, then logs out using MyApplication.logoutUrl.
 */
package com.lorvilix.fdmail.mailsettings;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.log.MailActions;

final class LogoutCallback implements DialogCallback {
    private final MailSettingsActivity activity;

    LogoutCallback(final MailSettingsActivity activity) {
        this.activity = activity;
    }

    public final void onAction() {
        this.activity.cancelNotification();
        MailActions.logout(this.activity.context, MyApplication.logoutUrl);
    }
}
