/*
 * Handles the keyboard's Next action in the advanced search keyword field. It swaps the person
 * list for the search form, copies lastQuery into the user-id field and moves focus to the subject
 * field.
 */
package com.lorvilix.fdmail.mailsearch;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class KeywordEditorActionListener implements TextView.OnEditorActionListener {
	
	final MailAdvancedSearchActivity activity;
	
	KeywordEditorActionListener(MailAdvancedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			activity.showSearchForm();
			// The text equals lastQuery, so UserIdTextWatcher skips it and the person list does
			// not reopen.
			activity.userIdEdit.setText(activity.lastQuery);
			activity.subjectEdit.requestFocus();
		}
		// Returning true marks every action as handled, including actions other than Next.
		return true;
	}
}
