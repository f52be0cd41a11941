/*
 * Handles the keyboard search action on the search box. It swaps the contact list into the results
 * container if that list isn't showing, then schedules a SearchTimerTask to apply the box text as
 * search key after 300 ms, replacing any pending search.
 */
package com.lorvilix.fdmail.mailcontact;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

import java.util.Timer;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	/**
	 * 该监听器所属Activity。
	 */
    final MailContactSearchActivity activity;
    
    SearchEditorActionListener(MailContactSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * 软键盘搜索按钮的响应。
     */
    @Override
    public final boolean onEditorAction(TextView view, int actionId,
            KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Arguments and listener are set only while the list is not visible, just before it
            // replaces the name list.
            if (!activity.contactListFragment.isVisible()) {
                FragmentTransaction transaction = activity
                        .getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("back", "通讯录");
                activity.contactListFragment.setArguments(bundle);
                activity.contactListFragment.setListener(activity);
                transaction.replace(R.id.arbitrary_results_container,
                        activity.contactListFragment);
                transaction.commit();
            }
            // Cancelling the shared timer keeps at most one delayed search pending.
            if (activity.searchTimer != null) {
                activity.searchTimer.cancel();
            }
            activity.searchTimer = new Timer();
            activity.searchTask = new SearchTimerTask(this);
            activity.searchTimer.schedule(activity.searchTask, 300);
        }
        // Returning false leaves the action unconsumed for the default editor handling.
        return false;
    }
}
