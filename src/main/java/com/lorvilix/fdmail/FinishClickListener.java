/*
 * Finishes the WebViewActivity when its back button, wired in onCreate, is clicked.
 */
package com.lorvilix.fdmail;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final WebViewActivity activity;

	FinishClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
