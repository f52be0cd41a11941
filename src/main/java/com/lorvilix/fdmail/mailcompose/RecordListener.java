/*
 * Handles voice recording events. When recording starts, it checks the attachment check box,
 * closes the attachment panel if it is open and hides the keyboard. When recording finishes, it
 * adds the file as an attachment and starts a background upload. It then shows the check box,
 * labelled with the new attachment count.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.upload.AttachmentUploadTask;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.record.RecordCallback;
import com.ixretro.util.LogUtil;

import java.io.File;

final class RecordListener implements RecordCallback {
    final MailComposeActivity activity;

    RecordListener(MailComposeActivity composeActivity) {
        super();
        activity = composeActivity;
    }

    @Override
    public final void onRecordStart() {
    	if (!activity.allAttachmentsCheck.isChecked())
    		activity.allAttachmentsCheck.setChecked(true);
		// When the panel is visible, the activity's attachment button handler runs as if that
		// button had been clicked.
		if (activity.attachmentPanel.getVisibility() == View.VISIBLE)
			activity.onClickAttachment(activity.findViewById(R.id.efr_attachment));
		// 录音中关闭键盘
    	if (activity.getCurrentFocus() != null)
            activity.hideKeyboard(activity.getCurrentFocus());
    }

    @Override
    public final void onRecordFinish(String filePath, int tapeTime) {
    	LogUtil.info("RECORD!!!", "finished!!!!!!!!!! save to " + filePath);
		// 录音完成后添加至附件列表，后台开启上传线程，显示附件面板
        AttachmentEntity adjunctBean = new AttachmentEntity();
        adjunctBean.setFilePath(filePath);
        adjunctBean.setTapeTime(tapeTime);
	    // The size is read from disk at the finished path; File.length returns 0 for a file that
	    // does not exist.
	    adjunctBean.setFileName(activity.buildAudioTitle(filePath, tapeTime));
	    adjunctBean.setAdjunctSize(new File(filePath).length());
        
        // The entry joins the list before the adapter is notified, so it appears as soon as
        // notifyDataSetChanged runs.
        activity.attachments.add(adjunctBean);
        String cookie = MailCookieStore.getMailCookie(activity.context);
		AttachmentUploadTask uploadtask = new AttachmentUploadTask(activity.context, activity.attachmentAdapter, cookie);
		// Each upload task is kept in uploadTasks, so the activity can reach running uploads
		// later.
		activity.uploadTasks.add(uploadtask);
		activity.attachmentAdapter.notifyDataSetChanged();
		uploadtask.execute(adjunctBean);
		//录音完成后不关闭附件面板
		activity.allAttachmentsCheck.setVisibility(View.VISIBLE);
		activity.allAttachmentsCheck.setChecked(true);
		// The hint is formatted with the current attachment count; after a third recording, for
		// example, it shows 3.
		activity.allAttachmentsCheck.setText(activity.getString(R.string.efr_attachment_hint, activity.attachments.size()));
    }
	}
