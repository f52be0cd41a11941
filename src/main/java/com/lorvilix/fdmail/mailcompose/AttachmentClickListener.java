/*
 * Plays an attachment when its row in the attachment list is tapped, handing the activity the file
 * path and the row's title view.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

final class AttachmentClickListener implements AdapterView.OnItemClickListener {
	final MailComposeActivity activity;

	AttachmentClickListener(MailComposeActivity composeActivity) {
		super();
		activity = composeActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The row position indexes activity.attachments directly, so the adapter's rows must stay
		// in the same order as that list.
		TextView viewName = (TextView) v.findViewById(R.id.item_header_title);
		activity.playAudio(activity.attachments.get(position)
				.getFilePath(), viewName);
	}
}
