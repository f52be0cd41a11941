/*
 * Confirm action of the view-contact dialog. It opens the contact with the detail activity's
 * contactId through an ACTION_VIEW intent on the contacts content URI.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Intent;
import android.net.Uri;

import com.lorvilix.fdmail.dialog.DialogCallback;

/**
 * 查看按钮响应事件
 * 
 */
final class ContactViewConfirmCallback implements DialogCallback {
    final ContactAddOrViewClickListener parent;

    ContactViewConfirmCallback(ContactAddOrViewClickListener contactAddOrViewClickListener) {
        this.parent = contactAddOrViewClickListener;
    }

    @Override
    public final void onAction() {
        // 获取联系人uri
        Uri personUri = Uri.parse("content://com.android.contacts/contacts/" + parent.activity.contactId);
        // 建立查看Intent
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(personUri);
        // 启动查看Intent
        parent.activity.startActivity(intent);
    }
}
