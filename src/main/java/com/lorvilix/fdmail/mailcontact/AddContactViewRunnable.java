/*
 * Runnable that adds a view for one chosen contact to the selected-recipients strip of the
 * listener's activity, then scrolls that strip fully in direction 66 so the new entry can be seen.
 */
package com.lorvilix.fdmail.mailcontact;

import android.view.View;

import com.lorvilix.fdmail.entity.MailContact;

final class AddContactViewRunnable implements Runnable {
    private final MailContact contact;
    final ContactCheckListener parent;

    AddContactViewRunnable(ContactCheckListener contactCheckListener, MailContact mailContact) {
        this.parent = contactCheckListener;
        this.contact = mailContact;
    }

    @Override
    public final void run() {
        // 增加收件人显示
        View view = parent.activity.createContactView(this.contact);
        parent.activity.selectedContainer.addView(view);

        // 滚动已选择人员显示区域
        parent.activity.selectedScroll.fullScroll(66);
    }
}
