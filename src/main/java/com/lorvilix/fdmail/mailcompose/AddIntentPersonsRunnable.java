/*
 * Copies the intent's 'persons' string list into the To editor in list order, one comma-terminated
 * entry each. A missing extra adds nothing.
 */
package com.lorvilix.fdmail.mailcompose;

import java.util.List;

final class AddIntentPersonsRunnable implements Runnable {
    final MailComposeActivity activity;

    AddIntentPersonsRunnable(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        List<String> persons = this.activity.getIntent().getStringArrayListExtra("persons");
        if (persons != null) {
            for (String person : persons) {
                activity.toEditor.replaceToken(person + ",");
            }
        }
    }
}
