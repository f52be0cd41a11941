/*
 * When a contact is picked from the suggestion popup, inserts that person's id followed by a comma
 * into the focused recipient editor and then closes the popup.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;
import android.widget.AdapterView;

import com.lorvilix.fdmail.entity.MailPerson;

final class PersonPickListener implements AdapterView.OnItemClickListener {
final MailComposeActivity activity;

PersonPickListener(MailComposeActivity composeActivity) {
	super();
    activity = composeActivity;
}

@Override
public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	MailPerson person = activity.personAdapter.getPerson(position);
	// The focused view is cast to AutoEditor, so the popup must only be used while a recipient
	// editor has focus. With no focused view nothing is inserted, but the popup still closes.
	if (activity.getCurrentFocus() != null)
    	((AutoEditor)activity.getCurrentFocus()).replaceToken(person.getId()+",");
	
	activity.popupWindow.dismiss();
}
}
