/*
 * Timer task scheduled by onPersonSelected; since a Timer runs it on its own background thread, it
 * only hands the search to a PersonSearchRunnable through runOnUiThread.
 */
package com.lorvilix.fdmail.mailcontact;

import com.lorvilix.fdmail.entity.MailPerson;

import java.util.TimerTask;

final class PersonSearchTask extends TimerTask {
	/**
	 * 该任务所属Activity。
	 */
    final MailContactSearchActivity activity;
    /**
     * 用户选中的联系人。
     */
    private final MailPerson person;
    
    PersonSearchTask(MailContactSearchActivity activity, MailPerson person) {
        super();
        this.activity = activity;
        this.person = person;
    }
    
    @Override
    public final void run() {
        activity.runOnUiThread(new PersonSearchRunnable(this, person));
    }
}
