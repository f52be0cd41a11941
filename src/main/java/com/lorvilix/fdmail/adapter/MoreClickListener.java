/*
 * Forwards any click on a row's "more" button to the adapter's callback without passing which row
 * was clicked.
 */
package com.lorvilix.fdmail.adapter;

import android.view.View;

 final class MoreClickListener implements View.OnClickListener {

		final MailListAdapter adapter;

		MoreClickListener(MailListAdapter adapter) {
			this.adapter = adapter;
			
		}

		@Override
		public void onClick(View v) {
			adapter.callback.onClickMore();
		}
		
	}
