/*
 * Click handler that sends the tapped group name back to the caller. It puts the TextView's text
 * under "group" in the activity's own launch intent, sets result code 14 and finishes.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

final class ContactGroupSelectClickListener implements View.OnClickListener {
    final MailContactDetailActivity activity;
    private final TextView groupView;

    ContactGroupSelectClickListener(MailContactDetailActivity mailActivity, TextView textView) {
        this.activity = mailActivity;
        this.groupView = textView;
    }

    @Override
    public final void onClick(View view) {
        // 将要查询的分组传到邮件联系人界面
        Intent intent = activity.getIntent();
        intent.putExtra("group", groupView.getText().toString());
        activity.setResult(14, intent);
        // 返回到邮件联系人界面
        activity.finish();
    }
}
