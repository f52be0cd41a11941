/*
 * Keeps a reference to the mail detail activity and implements the scroll listener interface,
 * declaring no methods of its own.
 */
package com.lorvilix.fdmail.maildetail;

final class ActivityHolder2 implements com.lorvilix.view.ScrollListener {

    final MailDetailActivity activity;

    ActivityHolder2(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }
}
