/*
 * Confirm action that stores a quick-compose preference. It writes the inverse of the radio
 * button's checked state under "QUICK_COMPOSE" in the "FDMAIL" preferences.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.lorvilix.fdmail.dialog.DialogCallback;

/**
 * 快速写信确定按钮响应事件
 */
final class QuickComposeConfirmCallback implements DialogCallback {
    final MailContactActivity activity;
    private final RadioButton quickComposeButton;

    QuickComposeConfirmCallback(MailContactActivity mailActivity, RadioButton radioButton) {
        this.activity = mailActivity;
        this.quickComposeButton = radioButton;
    }

    @Override
    public final void onAction() {
        SharedPreferences preferences = activity.getSharedPreferences("FDMAIL", 32768);
        SharedPreferences.Editor editor = preferences.edit();
        // For example, a checked button stores false. commit writes synchronously, and its boolean
        // result is not used here.
        editor.putBoolean("QUICK_COMPOSE", !quickComposeButton.isChecked());
        editor.commit();
    }
}
