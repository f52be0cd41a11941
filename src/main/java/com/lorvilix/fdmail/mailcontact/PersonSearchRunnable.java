/*
 * On the UI thread, sets the search screen's contact-list search key to the chosen person's id;
 * PersonSearchTask posts it.
 */
package com.lorvilix.fdmail.mailcontact;

import com.lorvilix.fdmail.entity.MailPerson;

final class PersonSearchRunnable implements Runnable {
	/**
	 * 该UI修改所属Task。
	 */
    final PersonSearchTask task;
    /**
     * 用户选中的联系人。
     */
    private final MailPerson person;
    
    PersonSearchRunnable(PersonSearchTask task, MailPerson person) {
        this.task = task;
        this.person = person;
    }
    
    @Override
    public final void run() {
        task.activity.contactListFragment.setSearchKey(person.getId());
    }
}
