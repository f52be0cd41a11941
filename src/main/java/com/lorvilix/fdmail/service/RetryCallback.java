/*
 * Dialog callback that logs out through MailActions.logout with MyApplication.logoutUrl. It uses
 * the static MailService.instance, not the service passed to its constructor.
 */
package com.lorvilix.fdmail.service;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.log.MailActions;

final class RetryCallback
        implements DialogCallback {
    final MailService service;

    RetryCallback(MailService service) {
        this.service = service;
    }

    @Override
    public final void onAction() {
        MailActions.logout(MailService.instance, MyApplication.logoutUrl);
    }
}
