/*
 * Reacts to the voice recorder. When recording starts it closes whichever bottom panel is open.
 * When recording finishes it either attaches the recording to the pending reply and starts
 * uploading it, or sends it at once as a voice reply, depending on the quick-record setting.
 */
package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.upload.AttachmentUploadTask;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.LogUtil;

import java.io.File;

final class RecordingCallback implements com.ixretro.record.RecordCallback {
    final MailDetailActivity activity;

    RecordingCallback(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onRecordStart() {
        // 0 is View.VISIBLE. The more panel is checked first, and only one panel is closed, by
        // handing its own toolbar button to onClickMore as a tap on it would.
        if (this.activity.morePanel.getVisibility() == 0) {
            this.activity.onClickMore(this.activity.findViewById(R.id.detail_more));
        } else if (this.activity.attachmentPanel.getVisibility() == 0) {
            this.activity.onClickMore(this.activity.findViewById(R.id.detail_attach));
        }
    }

    @Override
    public final void onRecordFinish(String str, int i) {
        LogUtil.log("RECORD!!!", "finished!!!!!!!!!! save to ".concat(String.valueOf(str)));
        String str2;
        // Quick record attaches the recording to the reply; otherwise it is sent as a voice reply right away
        if (this.activity.getSharedPreferences("FDMAIL", 32768).getBoolean("QUICK_RECORD", true)) {
            AttachmentEntity attachmentEntity = new AttachmentEntity();
            attachmentEntity.setFilePath(str);
            attachmentEntity.setTapeTime(i);
            attachmentEntity.setFileName(this.activity.formatAudioTitle(str, i));
            // The size is read from the file now on disk; for a missing file File.length gives 0.
            attachmentEntity.setAdjunctSize(new File(str).length());
            // The entity joins voiceAttachments before the upload starts; this list's size feeds
            // the checkbox label below.
            this.activity.voiceAttachments.add(attachmentEntity);
            str2 = MailCookieStore.getMailCookie(this.activity.context);
            AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(this.activity.context, this.activity.recipientAdapter, str2);
            // The task goes into recipientItems and the adapter is refreshed before execute, so
            // its row is listed while the upload runs; the task also holds the adapter for its own
            // updates.
            this.activity.recipientItems.add(attachmentUploadTask);
            this.activity.recipientAdapter.notifyDataSetChanged();
            attachmentUploadTask.execute(new AttachmentEntity[]{attachmentEntity});
            this.activity.quickRecordCheckBox.setVisibility(0);
            this.activity.quickRecordCheckBox.setChecked(true);
            // The label shows the count of voice attachments; after a third quick recording it is
            // filled with 3.
            this.activity.quickRecordCheckBox.setText(this.activity.getString(R.string.mail_detail_quick_record_text, new Object[]{Integer.valueOf(this.activity.voiceAttachments.size())}));
            return;
        }
        new VoiceReplyTask(this.activity).execute(new String[0]);
    }
}
