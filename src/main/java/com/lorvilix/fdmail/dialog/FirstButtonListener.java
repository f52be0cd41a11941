/*
 * Runs the MessageDialog's button1Callback, if one is set, when its first button is clicked, and
 * then always dismisses the dialog.
 */
package com.lorvilix.fdmail.dialog;

import android.view.View;

final class FirstButtonListener implements View.OnClickListener {
	
	final MessageDialog dialog;

	FirstButtonListener(MessageDialog dialog ) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick( View view ) {
		if( this.dialog.button1Callback != null ) {
			this.dialog.button1Callback.onAction();
		}
		this.dialog.dismiss();
	}
}
