/*
 * When the dialog is confirmed, applies the owner's pending red, green and blue values to its
 * stroke paint at alpha 200 and records the chosen index as the dialog choice.
 */
package com.lorvilix.annotate;

import android.content.DialogInterface;

/**
 * The Class ColorConfirmClickListener.
 */
final class ColorConfirmClickListener implements DialogInterface.OnClickListener {
    final AnnotateView owner;
	
	ColorConfirmClickListener(AnnotateView owner) {
	    this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	    owner.strokePaint
	            .setARGB(200, owner.colorRed, owner.colorGreen, owner.colorBlue);
	    owner.dialogChoice = owner.colorIndex;
	}
}
