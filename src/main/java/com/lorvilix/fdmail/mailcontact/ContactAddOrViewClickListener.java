/*
 * Click handler on the contact detail screen. It offers to view an existing phone contact or to
 * add a new one, depending on whether the address book already holds the name.
 */
package com.lorvilix.fdmail.mailcontact;

import android.view.View;

import com.lorvilix.fdmail.dialog.DialogBuilder;

/**
 * 将邮件联系人添加到手机通讯录
 */
final class ContactAddOrViewClickListener implements View.OnClickListener {
    final MailContactDetailActivity activity;

    ContactAddOrViewClickListener(MailContactDetailActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void onClick(View view) {
        // 先判断通讯录里是否有同名联系人，若有则提示查看，没有则提示添加联系人
        if (activity.selectContactByName(activity.person.getName() + "（同事）")) {
            // 弹出确认对话框
            new DialogBuilder(activity.context).setTitle("查看联系人").setMessage("该联系人已存在，是否查看?").showSecondButton()
                    .setFirstButton(new ContactViewConfirmCallback(this)).show();
        } else {
            // 弹出确认对话框
            new DialogBuilder(activity.context).setTitle("添加联系人").setMessage("是否将该联系人添加到手机通讯录?").showSecondButton()
                    .setFirstButton(new ContactAddConfirmCallback(this)).show();
        }
    }
}
