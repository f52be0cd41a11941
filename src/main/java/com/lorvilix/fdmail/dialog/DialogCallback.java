/*
 * Action run when a dialog button is pressed, before the dialog is dismissed.
 */
package com.lorvilix.fdmail.dialog;

public interface DialogCallback {

	public void onAction();
}
