/*
 * Listener for a select-all switch. It selects or clears contacts through the activity, then
 * refreshes both the recipient list adapter and the group tree adapter so each shows the new
 * state.
 */
package com.lorvilix.fdmail.mailcontact;

import android.widget.CompoundButton;

final class ContactGroupSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MailContactActivity activity;

    ContactGroupSwitchListener(MailContactActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            // 将全部分组中的联系人状态都修改为已选择
            activity.selectAllInList();
        } else {
            // 将全部分组中的联系人状态都修改为未选择
            activity.deselectAllInList();
        }
        // 收件人列表adapter
        activity.listAdapter.notifyDataSetChanged();
        // 通讯录列表adapter
        activity.groupAdapter.notifyDataSetChanged();
    }
}
