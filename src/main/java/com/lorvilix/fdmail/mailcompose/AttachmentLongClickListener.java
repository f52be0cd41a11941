/*
 * A long press on an attachment row plays it and then opens a delete confirmation dialog. The
 * dialog gets the pressed file's name, comma-joined lists of every attachment's name and path, and
 * the row's one-based position.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.AttachmentEntity;

final class AttachmentLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final MailComposeActivity activity;

	AttachmentLongClickListener(MailComposeActivity composeActivity) {
		super();
		activity = composeActivity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		// 啟動附件
		TextView viewName = (TextView) v.findViewById(R.id.item_header_title);
		activity.playAudio(activity.attachments.get(position)
				.getFilePath(), viewName);
		// 彈出刪除消息框
		String name = activity.attachments.get(position).getFileName();
		// Every entry gets a trailing comma, so attachments a and b give "a,b," for names and
		// likewise for paths.
		StringBuffer namesBuffer = new StringBuffer();
		StringBuffer pathsBuffer = new StringBuffer();
		for (AttachmentEntity adjunct : activity.attachments) {
			namesBuffer.append(adjunct.getFileName()).append(",");
			pathsBuffer.append(adjunct.getFilePath()).append(",");
		}
		// The floating view is hidden first, but only when the static flag says it is showing.
		if (MailComposeActivity.floatShowing) activity.hideFloatView();
		// position + 1 makes the index one-based: the first row is sent as 1.
		activity.showMessageDialog(activity.context, false, activity.getString(R.string.delete_confirm_txt), null, name, null, namesBuffer.toString(), pathsBuffer.toString(), position + 1);
		// Returning true consumes the long press, so the list does not also deliver a click for
		// it.
		return true;
	}
}
