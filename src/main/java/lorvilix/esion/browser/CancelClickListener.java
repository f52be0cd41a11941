/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

/**************************************************
 * Provide a listener for cancel button click.
 **************************************************/
final class CancelClickListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;

	CancelClickListener(HomeActivity activityRef) {
		activity = activityRef;
	}

	/**
	 * The which argument is ignored, so any button this listener is attached to closes the dialog
	 * the same way.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
