/*
 * Carries out a confirmed attachment delete. It removes the captured index from the fragment's
 * attachments, container views and upload tasks, drops the entity from the uploaded set, cancels
 * its upload and notifies the change listener if one is set.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;

import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.entity.AttachmentEntity;

final class AttachmentDeleteConfirmListener implements DialogCallback {

	final AttachmentDeleteClickListener parentListener;
	private final int position;
	private final AttachmentEntity entity;
	private final View view;

	AttachmentDeleteConfirmListener(
			AttachmentDeleteClickListener attachmentDeleteClickListener,
			int index, AttachmentEntity attachment, View view) {
		this.parentListener = attachmentDeleteClickListener;
		this.position = index;
		this.entity = attachment;
		this.view = view;
	}

	@Override
	public final void onAction() {
		// position was captured when the dialog opened. attachments, the container children and
		// uploadTasks are index-aligned, so removing the same index from each keeps them in step.
		parentListener.fragment.attachments.remove(position);
		parentListener.fragment.uploadedAttachments.remove(entity);
		parentListener.fragment.attachmentContainer.removeView(view);
		// The task is read before its slot is removed. cancel interrupts a running upload only if
		// the task was not already cancelled.
		AttachmentLoadTask task = parentListener.fragment.uploadTasks.get(position);
		task.cancel(!task.isCancelled());
		parentListener.fragment.uploadTasks.remove(position);
		if (parentListener.fragment.listener != null) {
			parentListener.fragment.listener.onRemoved();
		}
	}


}
