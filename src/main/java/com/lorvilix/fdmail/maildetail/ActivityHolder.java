/*
 * Holds one final reference to a MailDetailActivity for later use.
 */
package com.lorvilix.fdmail.maildetail;

final class ActivityHolder {

    final MailDetailActivity activity;

    ActivityHolder(MailDetailActivity activity) {
        this.activity = activity;
    }
}
