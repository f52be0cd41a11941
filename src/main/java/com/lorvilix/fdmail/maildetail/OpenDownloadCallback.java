/*
 * Dialog action that opens DownloadActivity for one attachment, passing its local path, display
 * name and download URL as the extras "path", "showName" and "downUrl".
 */
package com.lorvilix.fdmail.maildetail;

import android.content.Intent;

import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.download.DownloadActivity;

final class OpenDownloadCallback implements DialogCallback {
    final MailDetailActivity activity;
    private final String filePath;
    private final String showName;
    private final String downUrl;

    OpenDownloadCallback(MailDetailActivity mailDetailActivity, String str, String str2, String str3) {
        this.activity = mailDetailActivity;
        this.filePath = str;
        this.showName = str2;
        this.downUrl = str3;
    }

    @Override
    public final void onAction() {
        Intent intent = new Intent(this.activity.context, DownloadActivity.class);
        intent.putExtra("path", this.filePath);
        intent.putExtra("showName", this.showName);
        intent.putExtra("downUrl", this.downUrl);
        // Request code 0 is what the activity's onActivityResult receives when the download screen
        // closes.
        this.activity.startActivityForResult(intent, 0);
    }
}
