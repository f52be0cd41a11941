/*
 * Delayed step of AttachmentToggleListener: it unchecks the attachment button, hides the
 * attachment panel and shows the attachment list in the panel's place.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;
import android.widget.CheckBox;

import com.lorvilix.fdmail.R;

final class ShowAttachmentListRunnable implements Runnable {
final AttachmentToggleListener owner;

ShowAttachmentListRunnable(AttachmentToggleListener toggleListener) {
    owner = toggleListener;
}

@Override
public final void run() {
				((CheckBox) owner.activity.findViewById(R.id.efr_attachment)).setChecked(false);
				owner.activity.attachmentPanel.setVisibility(View.GONE);
				owner.activity.attachmentList.setVisibility(View.VISIBLE);
}
}
