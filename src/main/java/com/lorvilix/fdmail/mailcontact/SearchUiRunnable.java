/*
 * On the UI thread, sets the contact-list search key to the search box text, trimmed and read when
 * this runs, not when it was scheduled.
 */
package com.lorvilix.fdmail.mailcontact;

final class SearchUiRunnable implements Runnable {
	/**
	 * 该UI控制所属Timer。
	 */
    final SearchTimerTask searchTask;

    SearchUiRunnable(SearchTimerTask searchTask) {
        this.searchTask = searchTask;
    }

    @Override
	public final void run() {
		searchTask.editorListener.activity.contactListFragment
				.setSearchKey(searchTask.editorListener.activity.searchEdit
						.getText().toString().trim());
	}
}
