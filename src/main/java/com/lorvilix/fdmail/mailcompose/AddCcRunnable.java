/*
 * Appends the mail's CC list to the CC editor as comma-terminated entries. If the field already
 * holds text whose last non-space character is not a comma, a comma is added first. Example: list
 * 'a,b' adds 'a,' then 'b,'.
 */
package com.lorvilix.fdmail.mailcompose;

final class AddCcRunnable implements Runnable {
    final MailComposeActivity activity;

    AddCcRunnable(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String cc = this.activity.ccEditor.getText().toString().trim();
        if (!cc.isEmpty()) {
            int pos = cc.lastIndexOf(",");
            if (pos != cc.length() - 1) {
                this.activity.ccEditor.replaceToken(",");
            }
        }
        for (String person : this.activity.mailEntity.getCcPsn().split(",")) {
            this.activity.ccEditor.replaceToken(person + ",");
        }
    }
}
