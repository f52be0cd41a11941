/*
 * Focuses the CC editor and fills it from the mail's CC list. If the list holds a comma and
 * openType is not 4, each name not already found as a substring of the editor text is appended.
 * Otherwise the whole text becomes the list plus a trailing comma. Example: list 'a,b' with 'a'
 * present appends only 'b,'.
 */
package com.lorvilix.fdmail.mailcompose;

final class SetCcRunnable implements Runnable {
        final MailComposeActivity activity;

        SetCcRunnable(MailComposeActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            this.activity.ccEditor.requestFocus();

            if ((this.activity.mailEntity.getCcPsn().contains(","))
                    && (this.activity.openType != 4)) {
                for (String receiver : this.activity.mailEntity.getCcPsn()
                        .split(",")) {
                    if (!this.activity.ccEditor.getText().toString()
                            .contains(receiver)) {
                        this.activity.ccEditor.replaceToken((receiver + ","));
                    }
                }
            } else {
                this.activity.ccEditor.setText((this.activity.mailEntity
                        .getCcPsn() + ","));
            }
        }
    }
