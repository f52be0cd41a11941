/*
 * A timer task that SearchEditorActionListener schedules. It runs on the Timer's thread, so it
 * posts a SearchRunnable to the UI thread, because searchMails changes views and fragments.
 */
package com.lorvilix.fdmail.mailsearch;

import java.util.TimerTask;

final class SearchTask extends TimerTask {

	final SearchEditorActionListener listener;
	
	private final String keyword;
	
	SearchTask(SearchEditorActionListener listener, String keyword) {
		this.listener = listener;
		this.keyword = keyword;
	}
	
	@Override
	public final void run() {
		listener.activity.runOnUiThread(new SearchRunnable(this, keyword));
	}

}
