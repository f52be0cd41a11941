/*
 * Runs on the UI thread after SearchTask posts it. It calls searchMails on the activity, reached
 * through the task's listener, with the keyword captured when the search was scheduled.
 */
package com.lorvilix.fdmail.mailsearch;

final class SearchRunnable implements Runnable {
	
	final SearchTask task;
	
	private final String keyword;
	
	SearchRunnable(SearchTask task, String keyword) {
		this.task = task;
		this.keyword = keyword;
	}
	
	@Override
	public final void run() {
		task.listener.activity.searchMails(keyword);
	}

}
