/*
 * Forwards the index of the option tapped in a picker dialog to the owner's selectColor and does
 * nothing else.
 */
package com.lorvilix.annotate;

import android.content.DialogInterface;

/**
 * The Class PickerOptionClickListener.
 */
final class PickerOptionClickListener implements DialogInterface.OnClickListener {
    final AnnotateView owner;

	PickerOptionClickListener(AnnotateView owner) {
	    this.owner = owner;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.selectColor(which);
	}
}
