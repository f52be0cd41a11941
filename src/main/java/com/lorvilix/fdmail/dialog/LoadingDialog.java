/*
 * Modal loading dialog with a rotating logo and a message line. The user cannot cancel it, so code
 * must dismiss it.
 */
package com.lorvilix.fdmail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

public final class LoadingDialog extends Dialog {

	Context context;
	ImageView icon;
	TextView messageView;
	String message;
	
	public LoadingDialog(Context context, String message ) {
		super(context, R.style.dialog);
		this.message = message;
		this.context = context;
	}

	/**
	 * messageView exists only after onCreate, so call this only after the dialog has been shown;
	 * an earlier message belongs in the constructor.
	 */
	public final void setMessage( String msg ) {
		message = msg;
		messageView.setText( message );
	}

	@Override
	protected final void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.loading_screen );
		// Blocks dismissal by the back key and by touching outside the dialog.
		setCancelable( false );
		icon = (ImageView)findViewById( R.id.loading_screen_logo );
		messageView = (TextView)findViewById( R.id.dialog_message );
		messageView.setText( message );
		Animation animation = AnimationUtils.loadAnimation( context, R.anim.loading_rotary );
		icon.startAnimation( animation );
	}
}
