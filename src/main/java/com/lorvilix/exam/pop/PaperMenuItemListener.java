/*
 * Click handler shared by every page's grid. It recovers the question from the number drawn in the
 * tapped cell, reports it to the menu's listener, and closes the menu.
 */
package com.lorvilix.exam.pop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

final class PaperMenuItemListener implements AdapterView.OnItemClickListener {

	final PaperMenu menu;

	PaperMenuItemListener(PaperMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		if (menu.listener != null) {

			// The shown number is 1-based and already includes the page offset, so it is parsed
			// instead of using the per-page position.
			int questionIndex = Integer
					.valueOf(((TextView) view.findViewById(R.id.textView)).getText().toString());

			menu.listener.onQuestionSelected(questionIndex - 1);
		}

		// The menu is dismissed even when no listener is set.
		menu.dismiss();
	}

}
