/*
 * Watches the advanced search user-id field. Any text other than lastQuery switches to the person
 * list and sets the keyword field's input type from the first character. Non-blank text is copied
 * into the keyword field and used for a person search.
 */
package com.lorvilix.fdmail.mailsearch;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UserIdTextWatcher implements TextWatcher {

	final MailAdvancedSearchActivity activity;
	
	UserIdTextWatcher(MailAdvancedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Writes of lastQuery itself, such as those from onPersonSelected and onBackPressed, are
		// skipped so the list does not reopen.
		if (!s.toString().equals(activity.lastQuery)) {
			String text = activity.userIdEdit.getText().toString().trim();
			activity.showPersonList();
			activity.resultPanel.setVisibility(View.VISIBLE);
			activity.searchFormScroll.setVisibility(View.GONE);
			// The first character decides whether the keyword field takes digits or text
			if (s.length() == 1) {
				// On a one-character string the pattern matches only a digit: "4" gives the phone
				// keypad and "a" gives text input. Longer text keeps the type already set.
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(s.toString());
				if (m.matches())
					activity.keywordEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				else
					activity.keywordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			// Cleared or all-space text still shows the list, but nothing is copied or searched.
			if (!text.equals("")) {
				// This setText fires KeywordTextWatcher, which stores the text as lastQuery and
				// also searches when it is six characters or fewer; the search below runs at any
				// length.
				activity.keywordEdit.setText(text);
				activity.keywordEdit.setSelection(text.length());
				activity.personListFragment.search(text);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }
	
}
