/*
 * Cancels the dialog whose button was pressed, which closes it. showAlert attaches this to its
 * confirm button.
 */
package lorvilix.esion.core;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	DismissClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
