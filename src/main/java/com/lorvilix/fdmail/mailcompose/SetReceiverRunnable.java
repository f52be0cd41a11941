package com.lorvilix.fdmail.mailcompose;

final class SetReceiverRunnable implements Runnable {
        final MailComposeActivity activity;

        SetReceiverRunnable(MailComposeActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            this.activity.toEditor.requestFocus();

            // A comma-separated receiver list outside drafts is added name by name, skipping names
            // already present. Otherwise the whole string plus a comma replaces the field's text.
            if ((this.activity.mailEntity.getReceiver().contains(","))
                    && (this.activity.openType != 4)) {
                for (String receiver : this.activity.mailEntity.getReceiver()
                        .split(",")) {
                    if (!this.activity.toEditor.getText().toString()
                            .contains(receiver)) {
                        this.activity.toEditor.replaceToken((receiver + ","));
                    }
                }
            } else {
                this.activity.toEditor.setText((this.activity.mailEntity
                        .getReceiver() + ","));
            }
        }
    }
