/*
 * Opens an attachment when its view is clicked. The view's tag holds the attachment's name and id.
 * The id goes into the activity's download URL format, and the name plus the click position give a
 * local path. All three are then handed to the activity's openAttachment.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

import java.io.File;

import lorvilix.esion.core.AppConfig;

final class AttachmentActionListener implements View.OnClickListener {
    final MailDetailActivity activity;
    private final int position;

    AttachmentActionListener(MailDetailActivity mailDetailActivity, int i) {
        this.activity = mailDetailActivity;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a String array of at least two entries: index 0 is the file name or
        // path, index 1 fills the format's placeholder.
        String[] strArr = (String[]) view.getTag();
        String str = strArr[0];
        String str2 = strArr[1];
        String format = String.format(this.activity.downloadUrlFormat, new Object[]{str2});
        // The local path is mailDir, then the mail id, a slash, the position and the file's base
        // name; for position 2 and "docs/a.pdf" the path ends in "/2a.pdf", so same-named
        // attachments at different positions get different files.
        String str3 = new StringBuilder(String.valueOf(AppConfig.mailDir)).append(this.activity.currentMail.getId()).append("/").append(this.position).append(new File(str).getName()).toString();
        this.activity.openAttachment(str, format, str3);
    }
}
