/*
 * Per-group checkbox listener. It reads the group position stored as an Integer tag on the button,
 * selects or clears that group through the activity, then refreshes both adapters.
 */
package com.lorvilix.fdmail.mailcontact;

import android.widget.CompoundButton;

final class ContactTagSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MailContactActivity activity;

    ContactTagSwitchListener(MailContactActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The tag must hold an Integer before the listener fires; a missing tag throws
        // NullPointerException on unboxing.
        int position = ((Integer) compoundButton.getTag()).intValue();
        if (checked) {
            activity.selectGroup(position);
        } else {
            activity.deselectGroup(position);
        }
        // 收件人列表adapter
        activity.listAdapter.notifyDataSetChanged();
        // 通讯录列表adapter
        activity.groupAdapter.notifyDataSetChanged();
    }
}
