/*
 * Starts a mail search when the keyboard action is used in MailSearchActivity's search field. It
 * shares the activity's timer, so a search started here replaces any pending one.
 */
package com.lorvilix.fdmail.mailsearch;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

import java.util.Timer;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final MailSearchActivity activity;
	
	SearchEditorActionListener(MailSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only action id 3 starts a search; any other action falls through to the false return.
		if (actionId == 3) {
			activity.actionButton.setText("取消");
			String searchTxt = activity.searchEdit.getText().toString().trim();
			// For blank or all-space input the label still changes, but nothing is scheduled.
			if (searchTxt.length() > 0) {
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_container, activity.mailListFragment);
				ft.commit();
				if (activity.searchTimer != null) {
					activity.searchTimer.cancel();
				}
				
				activity.searchTimer = new Timer();
				// The trimmed text is captured now, so later edits to the field do not change this
				// search.
				activity.searchTask = new SearchTask(this, searchTxt);
				activity.searchTimer.schedule(activity.searchTask, activity.searchDelayMillis);
			}
		}
		// Returning false lets the editor also run its default handling of the action.
		return false;
	}

}
