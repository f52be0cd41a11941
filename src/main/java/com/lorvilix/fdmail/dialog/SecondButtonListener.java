/*
 * Click handler for the second button: runs its callback when one is set, then always dismisses
 * the dialog.
 */
package com.lorvilix.fdmail.dialog;

import android.view.View;

final class SecondButtonListener implements View.OnClickListener {
	
	final MessageDialog dialog;

	SecondButtonListener(MessageDialog dialog ) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick( View view ) {
		if( this.dialog.button2Callback != null ) {
			this.dialog.button2Callback.onAction();
		}
		this.dialog.dismiss();
	}
}
