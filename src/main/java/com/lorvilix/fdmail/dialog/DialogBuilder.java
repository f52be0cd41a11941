/*
 * Fluent builder that writes the title, message, custom view and up to three buttons straight into
 * a MessageDialog's fields, then returns or shows that dialog. The dialog reads these fields only
 * in onCreate, which runs on first show, so every setter must be called before show().
 */
package com.lorvilix.fdmail.dialog;

import android.content.Context;
import android.view.View;

import com.lorvilix.fdmail.R;

public final class DialogBuilder {
	
	Context context;
	MessageDialog dialog;

	public DialogBuilder(Context context ) {
		super();
		// Buttons one and two start hidden, and each appears only once its setter runs.
		dialog = new MessageDialog( context );
		dialog.showButton1 = false;
		dialog.showButton2 = false;
		this.context = context;
	}

	public final MessageDialog create() {
		return dialog;
	}

	public final DialogBuilder setFirstButton( int textId, DialogCallback callback ) {
		this.dialog.showButton1 = true;
		this.dialog.button1Callback = callback;
		this.dialog.button1Text = this.context.getResources().getText( textId );
		return this;
	}

	/**
	 * Leaves button1Text null, so the button keeps the text defined in the layout.
	 */
	public final DialogBuilder setFirstButton( DialogCallback callback ) {
		dialog.showButton1 = true;
		dialog.button1Callback = callback;
		return this;
	}

	public final DialogBuilder setCustomView( View view ) {
		dialog.customView = view;
		return this;
	}

	public final DialogBuilder setMessage( int id ) {
		dialog.message = this.context.getText( id );
		return this;
	}

	public final DialogBuilder setMessage( String message ) {
		dialog.message = message;
		return this;
	}

	public final DialogBuilder setSecondButton( int textId, DialogCallback callback ) {
		dialog.showButton2 = true;
		dialog.button2Callback = callback;
		this.dialog.button2Text = this.context.getResources().getText( textId );
		return this;
	}

	public final DialogBuilder setThirdButton( DialogCallback callback ) {
		this.dialog.showButton3 = true;
		this.dialog.button3Callback = callback;
		// The third button always carries the cancel string, whatever its callback does.
		this.dialog.button3Text = this.context.getResources().getText( R.string.dialog_button_cancel );
		return this;
	}

	public final DialogBuilder setTitle( int id ) {
		dialog.title = this.context.getText( id );
		return this;
	}

	public final DialogBuilder setTitle( String title ) {
		dialog.title = title;
		return this;
	}
	
	public final DialogBuilder showSecondButton() {
		dialog.showButton2 = true;
		// Shows the second button without a callback, so pressing it only dismisses the dialog.
		dialog.button2Callback = null;
		return this;
	}

	public final MessageDialog show() {
		dialog.show();
		return dialog;
	}
}
