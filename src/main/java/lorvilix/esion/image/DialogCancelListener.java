/*
 * Cancel-button handler for LocationHelper's error dialog; clearing errorDialog lets showError
 * build and show a new one.
 */
package lorvilix.esion.image;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final LocationHelper loc;
	
	DialogCancelListener(LocationHelper loc) {
		super();
		this.loc = loc;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		loc.errorDialog = null;
	}
}
