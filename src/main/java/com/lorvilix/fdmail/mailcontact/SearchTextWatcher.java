/*
 * Each edit of the search box re-runs the name search: the name list is swapped back in if the
 * contact list had replaced it, then gets the whole current text.
 */
package com.lorvilix.fdmail.mailcontact;

import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;

import com.lorvilix.fdmail.R;

final class SearchTextWatcher implements TextWatcher {
    /**
     * 该监听器所属Activity。
     */
    final MailContactSearchActivity activity;

    SearchTextWatcher(MailContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before,
            int count) {
        // An empty box resets the name list first, but only once its adapter exists; the search
        // below still runs with the empty text.
        if (text.length() == 0) {
            if (activity.personListFragment.getAdapter() != null)
                activity.personListFragment.resetList();
        }
        // Replaces only when the name list is hidden, so typing while it shows commits no
        // transaction.
        if (!activity.personListFragment.isVisible()) {
            FragmentTransaction transaction = activity
                    .getSupportFragmentManager().beginTransaction();
            transaction.replace(
                    R.id.arbitrary_results_container,
                    activity.personListFragment);
            transaction.commit();
        }
        activity.personListFragment
                .search(text.toString());
    }
}
