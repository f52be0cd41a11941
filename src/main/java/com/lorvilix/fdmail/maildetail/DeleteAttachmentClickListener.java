/*
 * Removes one attachment row: it drops the entry at the captured position from all three parallel
 * lists and cancels its upload task.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

import com.lorvilix.fdmail.upload.AttachmentUploadTask;

final class DeleteAttachmentClickListener implements android.view.View.OnClickListener {
	final AttachmentAdapter adapter;
	private final int position;

	DeleteAttachmentClickListener(AttachmentAdapter attachmentadapter, int i) {
		adapter = attachmentadapter;
		position = i;
	}

	@Override
	public final void onClick(View view) {
		// All three lists are indexed by position, so each must lose the same index to stay
		// aligned. The task is cancelled before it is removed.
		adapter.attachments.remove(position);
		((AttachmentUploadTask) adapter.uploadTasks.get(position)).cancel(true);
		adapter.uploadTasks.remove(position);
		adapter.itemViews.remove(position);
		adapter.notifyDataSetChanged();
		// The change listener is optional and is only called when set.
		if (adapter.listener != null)
			adapter.listener.onAttachmentsChanged();
	}
}
