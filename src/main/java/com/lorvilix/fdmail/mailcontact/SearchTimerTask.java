/*
 * Timer task for the keyboard search; it runs on the Timer's thread and only posts a
 * SearchUiRunnable to the activity's UI thread.
 */
package com.lorvilix.fdmail.mailcontact;

import java.util.TimerTask;

final class SearchTimerTask extends TimerTask {
	/**
	 * 该定时器所属监听器。
	 */
    final SearchEditorActionListener editorListener;
    
    SearchTimerTask(SearchEditorActionListener editorListener) {
        super();
        this.editorListener = editorListener;
    }
    
    @Override
    public final void run() {
    	editorListener.activity.runOnUiThread(new SearchUiRunnable(this));
    }
}
