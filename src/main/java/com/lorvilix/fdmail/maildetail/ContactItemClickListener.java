/*
 * Handles a tap on a contact in the activity's popup list by inserting that person's id into
 * whichever editor currently has focus.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;
import android.widget.AdapterView;

import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.mailcompose.AutoEditor;

final class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MailReceiverCarbonCopyActivity activity;

	ContactItemClickListener(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity) {
		activity = mailreceivercarboncopyactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (activity.getCurrentFocus() != null) {
			MailPerson mailperson = activity.adapter.getPerson(i);
			// The focused view is cast to AutoEditor, and the id is inserted followed by a comma
			// so that the next entry starts a new token.
			AutoEditor autoeditor = (AutoEditor) activity.getCurrentFocus();
			Object aobj[] = new Object[2];
			aobj[0] = mailperson.getId();
			aobj[1] = ",";
			autoeditor.replaceToken(String.format("%s%s", aobj));
		}
		// The popup is dismissed on every tap, even when no view had focus and nothing was
		// inserted.
		activity.popupWindow.dismiss();
	}
}
