/*
 * Dialog action that saves a draft only when validateMail(false) passes; otherwise it does
 * nothing.
 */
package com.lorvilix.fdmail.mailcompose;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class ConditionalSaveCallback implements DialogCallback {
final MailComposeActivity activity;

ConditionalSaveCallback(MailComposeActivity composeActivity) {
    super();
    activity = composeActivity;
}

@Override
public final void onAction() {
        if (activity.validateMail(false))
        	activity.saveDraft();
}
}
