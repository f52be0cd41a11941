/*
 * Asks the user to confirm deleting one attachment row, then passes the row's index, entity and
 * view to AttachmentDeleteConfirmListener to perform the delete.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;

import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.entity.AttachmentEntity;

import java.io.File;

final class AttachmentDeleteClickListener implements View.OnClickListener {
	final AttachmentFragment fragment;
	private final File file;

	AttachmentDeleteClickListener(AttachmentFragment fragment, File file) {
		this.fragment = fragment;
		this.file = file;
	}

	@Override
	public final void onClick(View v) {
		View view = (View) v.getParent();
		// The row's position among the container's children is used as the index into attachments,
		// so the views and the list must stay in the same order.
		final int index = fragment.attachmentContainer.indexOfChild(view);
		final AttachmentEntity entity = fragment.attachments.get(index);
		String path = entity.getFileName();
		// Until an upload fills in the server file name it is null, so the local file's name is
		// shown in the prompt instead.
		String fileName = path == null ? file.getName() : path;
		new DialogBuilder(fragment.context).setTitle(
				"删除").setMessage("是否删除" + fileName + "文件？")
				.showSecondButton().setFirstButton(new AttachmentDeleteConfirmListener(this, index, entity, view))
				.show();
	}
}
