/*
 * Reacts to edits in the advanced search keyword field. An emptied field resets the person list
 * and returns to the search form; text of one to six characters starts a person search. Every
 * change is recorded in lastQuery.
 */
package com.lorvilix.fdmail.mailsearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class KeywordTextWatcher implements TextWatcher {

	final MailAdvancedSearchActivity activity;
	
	KeywordTextWatcher(MailAdvancedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Text equal to lastQuery is skipped, so writes of lastQuery back into this field, as
		// onPersonSelected makes, start no search.
		if (!s.toString().equals(activity.lastQuery)) {
			activity.lastQuery = s.toString();
			if (s.length() <= 0) {
				activity.personListFragment.resetList();
				activity.showSearchForm();
				activity.searchFormScroll.setVisibility(View.VISIBLE);
				// lastQuery is empty here, so this clears the user-id field, and its watcher skips
				// the change because the text equals lastQuery.
				activity.userIdEdit.setText(activity.lastQuery);
				activity.userIdEdit.requestFocus();
				activity.resultPanel.setVisibility(View.GONE);
			} else if (s.length() <= 6) {
				activity.personListFragment.search(s.toString().trim());
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }

}
