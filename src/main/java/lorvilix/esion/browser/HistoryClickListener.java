/*
 * Closes the address info popup, then loads the URL given at construction in the activity's
 * current web view.
 */
package lorvilix.esion.browser;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
	final HomeActivity activity;

	private final String url;

	HistoryClickListener(HomeActivity activityRef, String url2) {
		activity = activityRef;
		url = url2;
	}

	public final void onClick(View v) {
		activity.addressInfoPopup.dismiss();
		activity.currentWebView.loadUrl(url);
	}
	
}
