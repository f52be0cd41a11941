/*
 * Handles a click on an attachment by its file type, read from the view's tag, with the name at
 * index 0 and the path at index 1. Audio files open the activity's playback dialog at that
 * attachment's index. Text, spreadsheet, image, slide and document files are shown in a web view
 * through a server preview page. Any other type shows a not-supported toast.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;
import android.widget.Toast;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.log.MailActions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import lorvilix.esion.core.AppConfig;

final class AttachmentOpenListener implements View.OnClickListener {
    final MailDetailActivity activity;

    AttachmentOpenListener(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        String[] strArr = (String[]) view.getTag();
        // The name is upper-cased with Locale.US so the type checks match whatever the case of the
        // extension and do not depend on the device's locale.
        if (MailDetailActivity.isAudioFile(strArr[0].toUpperCase(Locale.US))) {
            // The tag's path must be a key in audioIndexMap, because the looked-up Integer is
            // unboxed right away.
            int intValue = this.activity.audioIndexMap.get(strArr[1]).intValue();
            if (!MailDetailActivity.floatShowing) {
                this.activity.showMessageDialog(this.activity.context, true, "播放语音", MailDetailActivity.audioUrlPrefix, this.activity.audioPath, this.activity.audioTitle, this.activity.attachmentNames, this.activity.attachmentIds, intValue);
            } else {
                // When the float view is already showing it is hidden first, so the same dialog
                // then opens in its place.
                this.activity.hideFloatView();
                this.activity.showMessageDialog(this.activity.context, true, "播放语音", MailDetailActivity.audioUrlPrefix, this.activity.audioPath, this.activity.audioTitle, this.activity.attachmentNames, this.activity.attachmentIds, intValue);
            }
        } else if (MailDetailActivity.isTextFile(strArr[0].toUpperCase(Locale.US)) || MailDetailActivity.isExcelFile(strArr[0].toUpperCase(Locale.US)) || MailDetailActivity.isImageFile(strArr[0].toUpperCase(Locale.US)) || MailDetailActivity.isPptFile(strArr[0].toUpperCase(Locale.US)) || MailDetailActivity.isDocFile(strArr[0].toUpperCase(Locale.US))) {
            try {
                // Only the file name is URL-encoded, as UTF-8; the path, mail id, location and
                // proxy flag are appended as they are.
                String str = new StringBuilder(String.valueOf(AppConfig.mailServiceUrl)).append("/webmail/module/seeAdjuct.jsp?filePath=").append(strArr[1]).append("&fileName=").append(URLEncoder.encode(strArr[0], "UTF-8")).append("&mailId=").append(this.activity.currentMail.getId()).append("&location=").append(this.activity.currentMail.getLocation()).append("&proxy=").append(this.activity.currentMail.isProxy()).toString();
                MailActions.openWebView(this.activity.context, str);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity.context, R.string.attachment_not_supported, 0).show();
        }
    }
}
