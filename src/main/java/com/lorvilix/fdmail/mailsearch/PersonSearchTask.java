/*
 * Timer task bound to one person. When the Timer fires on its background thread, it hands the
 * search to the UI thread through PersonSearchRunnable.
 */
package com.lorvilix.fdmail.mailsearch;

import com.lorvilix.fdmail.entity.MailPerson;

import java.util.TimerTask;

final class PersonSearchTask extends TimerTask {
    /**
     * Package-visible so that PersonSearchRunnable can reach the activity through this task.
     */
    final MailSearchActivity activity;
    private final MailPerson person;

    PersonSearchTask(final MailSearchActivity activity, final MailPerson person) {
        this.activity = activity;
        this.person = person;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new PersonSearchRunnable(this, this.person));
    }
}
