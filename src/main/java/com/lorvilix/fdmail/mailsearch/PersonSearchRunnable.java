/*
 * Runs on the UI thread after PersonSearchTask posts it, and asks the activity reached through
 * that task to search mails by the chosen person's id.
 */
package com.lorvilix.fdmail.mailsearch;

import com.lorvilix.fdmail.entity.MailPerson;

final class PersonSearchRunnable implements Runnable {
    private final PersonSearchTask task;
    private final MailPerson person;

    PersonSearchRunnable(final PersonSearchTask task, final MailPerson person) {
        this.task = task;
        this.person = person;
    }

    @Override
    public final void run() {
        this.task.activity.searchMails(this.person.getId());
    }
}
