/*
 * Posted task that opens the attachment panel: it unchecks the all-attachments check box, shows
 * the panel and checks the attachment button so the button's state matches.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;
import android.widget.CheckBox;

import com.lorvilix.fdmail.R;

final class ShowAttachmentCheckRunnable implements Runnable{
	final MailComposeActivity activity;
	
	ShowAttachmentCheckRunnable(MailComposeActivity composeActivity){
		super();
		activity = composeActivity;
	}
	
	@Override
	public final void run(){
        activity.allAttachmentsCheck.setChecked(false);
        activity.attachmentPanel.setVisibility(View.VISIBLE);
        ((CheckBox)activity.findViewById(R.id.efr_attachment)).setChecked(true);
	}
}
