/*
 * Drives the search popup from the search field. At two or more characters it builds the popup
 * once, shows it under the focused view and, for up to six characters, sends a server search;
 * below two characters it closes the popup. Building the popup also assigns the activity's pager
 * views, progress bar and result list, which the paging handlers and onLoaded then use. Only
 * onTextChanged does any work.
 */
package com.lorvilix.fdmail.mailaccount;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

final class SearchTextWatcher implements TextWatcher {

	final MailAccountActivity activity;

	SearchTextWatcher(MailAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

		// For example, a closes the popup, ab through abcdef each request results, and a seventh
		// character keeps the popup open but sends nothing.
		if (s.length() > 1) {
			if (activity.resultPopup == null) {
				// Built only once; later text changes reuse the same popup and views.
				View container = activity.getLayoutInflater().inflate(
						R.layout.paged_contact_list, null);
				activity.progressBar = (ProgressBar) container
						.findViewById(R.id.progressbar_loading);
				activity.previousButton = (Button) container
						.findViewById(R.id.btnPrevious);
				activity.nextButton = (Button) container
						.findViewById(R.id.btnNext);
				activity.pageIndicator = (TextView) container
						.findViewById(R.id.mail_pager);
				activity.emptyHint = (TextView) container
						.findViewById(R.id.txtHint);
				activity.emptyHint.setVisibility(View.GONE);

				activity.popupList = (ListView) container
						.findViewById(R.id.list);

				activity.popupList.setAdapter(activity.resultAdapter);

				activity.popupList
						.setOnItemClickListener(new SearchResultClickListener(
								activity));

				activity.popupList
						.setOnTouchListener(new PopupTouchListener(activity));

				activity.resultPopup = new PopupWindow(container,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// A background is set so that outside touches can dismiss the popup. Being
				// non-focusable keeps typing in the search field, while PopupTouchListener lends
				// focus during touches on the list.
				activity.resultPopup.setBackgroundDrawable(new BitmapDrawable());
				activity.resultPopup.setFocusable(false);
				activity.resultPopup.setOutsideTouchable(true);
				activity.resultPopup
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				activity.resultPopup
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			if (activity.resultPopup != null) {
				// Shown only when some view holds focus to anchor to, normally the search field.
				if (!activity.resultPopup.isShowing()
						&& activity.getCurrentFocus() != null) {
					activity.resultPopup.showAsDropDown(activity
							.getCurrentFocus());
				}
				// Stored before autoLogin, which reads it to build the request.
				activity.searchText = s.toString();
				if (s.length() <= 6) {
					activity.autoLogin();
				}
			}
		} else {
			if (activity.resultPopup != null) {
				activity.resultPopup.dismiss();
			}
		}
	}

}
