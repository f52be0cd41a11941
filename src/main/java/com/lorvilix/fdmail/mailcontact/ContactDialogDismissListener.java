/*
 * When the dialog it is attached to is dismissed, this listener opens a second, informational
 * dialog on the contact activity. That dialog has a single OK button with no action attached.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.DialogInterface;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;

final class ContactDialogDismissListener implements DialogInterface.OnDismissListener {
    final MailContactActivity activity;

    ContactDialogDismissListener(MailContactActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        new DialogBuilder(activity.context).setTitle(R.string.dialog_title_info).setMessage(R.string.alert_save_contact)
                .setFirstButton(R.string.ok, null).show();
    }
}
