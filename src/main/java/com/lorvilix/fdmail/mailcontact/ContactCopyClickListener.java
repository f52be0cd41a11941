/*
 * Click handler that copies a given TextView's text to the system clipboard through the legacy
 * android.text.ClipboardManager, shows a toast and closes the activity's popup window.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 复制到剪切板
 */
final class ContactCopyClickListener implements View.OnClickListener {
    final MailContactDetailActivity activity;
    private final TextView textView;

    ContactCopyClickListener(MailContactDetailActivity mailActivity, TextView textView) {
        this.activity = mailActivity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // 复制到剪切板
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read at click time, not at construction, so the view's current content is
        // what gets copied.
        clipboardManager.setText(textView.getText().toString());
        // 获取剪切板的内容
        if (clipboardManager.hasText()) {
            clipboardManager.getText();
        }
        Toast.makeText(activity.context, "已复制", Toast.LENGTH_SHORT).show();
        // 点击复制后popupwindow消失
        activity.popupWindow.dismiss();
    }
}
