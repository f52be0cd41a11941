/*
 * Reacts to each edit of the search box by deciding whether to show the person list fragment and
 * which keyword to search. It reads and writes the activity's keyword, fragment container, action
 * button and fragment, so all of them must exist before the watcher is attached.
 */
package com.lorvilix.fdmail.mailsearch;

import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.log.CjkTextUtil;

final class MailSearchTextWatcher implements TextWatcher {
    private final MailSearchActivity activity;

    MailSearchTextWatcher(MailSearchActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(final Editable editable) {
    }

    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // The comparison is case-insensitive against the stored trimmed keyword, so retyping the
        // same word in another case does nothing. A trailing space makes the text differ, so the
        // search runs again.
        if (!charSequence.toString().equalsIgnoreCase(this.activity.keyword)) {
            if (charSequence.length() == 0 && this.activity.personListFragment.getAdapter() != null) {
                this.activity.personListFragment.resetList();
            }
            // A search needs one CJK character or two characters of any other text. For example,
            // "a" hides the list, while "ab" or a single CJK character shows it.
            if ((charSequence.length() > 0 && CjkTextUtil.isCjkText(charSequence.toString())) || charSequence.length() > 1) {
                this.activity.fragmentContainer.setVisibility(View.VISIBLE);
                if (!this.activity.personListFragment.isVisible()) {
                    final FragmentTransaction beginTransaction = this.activity.getSupportFragmentManager().beginTransaction();
                    beginTransaction.replace(R.id.fragment_container, this.activity.personListFragment);
                    beginTransaction.commit();
                    // This search uses the keyword held before this edit, because the keyword is
                    // only updated below.
                    this.activity.personListFragment.search(this.activity.keyword);
                }
                // Text longer than six characters keeps the list visible but neither updates the
                // keyword nor searches again.
                if (charSequence.length() <= 6) {
                    this.activity.keyword = charSequence.toString().trim();
                    this.activity.personListFragment.search(this.activity.keyword);
                }
            }
            else {
                this.activity.actionButton.setText((CharSequence)"取消");
                // For empty text or a single non-CJK character, the container is hidden; 8 is
                // View.GONE.
                this.activity.fragmentContainer.setVisibility(8);
            }
        }
    }
}
