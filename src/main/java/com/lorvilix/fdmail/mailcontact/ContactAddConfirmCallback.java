/*
 * Confirm action of the add-contact dialog. It saves the detail activity's contact into the phone
 * address book, then shows a short success toast.
 */
package com.lorvilix.fdmail.mailcontact;

import android.widget.Toast;

import com.lorvilix.fdmail.dialog.DialogCallback;

/**
 * 确定按钮响应事件
 */
final class ContactAddConfirmCallback implements DialogCallback {
    final ContactAddOrViewClickListener parent;

    ContactAddConfirmCallback(ContactAddOrViewClickListener contactAddOrViewClickListener) {
        this.parent = contactAddOrViewClickListener;
    }

    @Override
    public final void onAction() {
        // 保存联系人到手机通讯录
        MailContactDetailActivity.saveToPhoneContacts(parent.activity);

        // The toast is shown once the save call returns, with no check of its outcome.
        Toast.makeText(parent.activity.context, "成功添加到通讯录", Toast.LENGTH_SHORT).show();
    }
}
