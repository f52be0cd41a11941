/*
 * Click listener that closes the activity's address info popup without loading anything.
 */
package lorvilix.esion.browser;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
	final HomeActivity activity;

	DismissClickListener2(HomeActivity activityRef) {
		activity = activityRef;
	}

	public final void onClick(View v) {
		activity.addressInfoPopup.dismiss();
	}
	
}
