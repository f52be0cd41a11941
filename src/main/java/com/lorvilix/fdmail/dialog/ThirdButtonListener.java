/*
 * Handles the third button in the same way: an optional callback first, then dismissal, so a
 * missing callback just closes the dialog.
 */
package com.lorvilix.fdmail.dialog;

import android.view.View;

final class ThirdButtonListener implements View.OnClickListener {
	
	final MessageDialog dialog;

	ThirdButtonListener(MessageDialog dialog ) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick( View view ) {
		if( this.dialog.button3Callback != null ) {
			this.dialog.button3Callback.onAction();
		}
		this.dialog.dismiss();
	}
}
