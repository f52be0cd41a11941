/*
 * Restarts the upload of one attachment: it builds a new upload task with the stored mail cookie
 * and puts it in the adapter's task list at the captured position.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.upload.AttachmentUploadTask;
import com.lorvilix.util.MailCookieStore;

final class ResendClickListener implements android.view.View.OnClickListener {
	final AttachmentAdapter adapter;
	private final int position;
	private final AttachmentEntity entity;

	ResendClickListener(AttachmentAdapter attachmentadapter, int i, AttachmentEntity attachmententity) {
		adapter = attachmentadapter;
		position = i;
		entity = attachmententity;
	}

	@Override
	public final void onClick(View view) {
		String s = MailCookieStore.getMailCookie(adapter.context);
		AttachmentUploadTask attachmentuploadtask = new AttachmentUploadTask(adapter.context, adapter, s);
		// The old task is replaced at the same index, so a later delete cancels this new task.
		adapter.uploadTasks.set(position, attachmentuploadtask);
		AttachmentEntity aattachmententity[] = new AttachmentEntity[1];
		aattachmententity[0] = entity;
		// The task gets the adapter, so it can update the rows as the upload progresses.
		attachmentuploadtask.execute(aattachmententity);
	}
}
