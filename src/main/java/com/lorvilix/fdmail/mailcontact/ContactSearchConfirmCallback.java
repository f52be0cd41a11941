/*
 * Confirm action of the save-search dialog. It cleans the typed keyword and rejects it when it is
 * empty or contains reserved characters. Otherwise it starts a ContactPreserveTask with the
 * keyword as group name, the joined selected contacts as member, and "1" as opType.
 */
package com.lorvilix.fdmail.mailcontact;

import android.widget.EditText;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;

final class ContactSearchConfirmCallback implements DialogCallback {
    final MailContactActivity activity;
    private final EditText searchInput;

    ContactSearchConfirmCallback(MailContactActivity mailActivity, EditText editText) {
        this.activity = mailActivity;
        this.searchInput = editText;
    }

    @Override
    public final void onAction() {
        // 搜索关键字
        String keyword = searchInput.getText().toString().trim().replaceAll(" ", "");

        // 判断是否输入关键字
        if (keyword.isEmpty()) {
            new DialogBuilder(activity.context).setTitle(R.string.dialog_title_info)
                    .setMessage(R.string.alert_input_required).setFirstButton((DialogCallback) null).show();
        } else {
            // 验证特殊字符
            if (MailContactActivity.containsReservedChars(keyword)) {
                new DialogBuilder(activity.context).setTitle(R.string.dialog_title_info)
                        .setMessage(R.string.alert_input_invalid).setFirstButton((DialogCallback) null).show();
            } else {
                String selectedRole = activity.joinSelectedContacts();
                new ContactPreserveTask(activity).execute(new String[] { keyword, selectedRole, "1" });
            }
        }
    }
}
