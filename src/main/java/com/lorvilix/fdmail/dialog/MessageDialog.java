/*
 * Custom dialog with an optional title, either a scrollable message or a custom view, and up to
 * three buttons. DialogBuilder fills it in through its package-private fields. onCreate runs on
 * first show and reads those fields once to set texts and visibility. The second and third
 * buttons' listeners run their callback when one is set and then dismiss the dialog.
 */
package com.lorvilix.fdmail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

public final class MessageDialog extends Dialog {

	// 成员变量列表
	DialogCallback button1Callback;
	CharSequence button1Text;
	View.OnClickListener button1ClickListener;
	
	DialogCallback button2Callback;
	CharSequence button2Text;
	View.OnClickListener button2ClickListener;
	
	DialogCallback button3Callback;
	CharSequence button3Text;
	View.OnClickListener button3ClickListener;
	
	CharSequence message;
	CharSequence title;

	boolean showButton1;
	boolean showButton2;
	boolean showButton3;

	/**
	 * When set, this view takes the place of the message text in the dialog body.
	 */
	View customView; // 自定义的内容控件
	TextView titleView;
	TextView messageView;
	Button button1;
	Button button2;
	Button button3;
	View buttonDivider;
	
	protected MessageDialog(Context context ) {
		super(context, R.style.MessageDialogTheme);
		showButton1 = false;
		showButton2 = false;
		showButton3 = false;
		button1Text = null;
		button2Text = null;
		button3Text = null;
		button1ClickListener = new FirstButtonListener(this);
		button2ClickListener = new SecondButtonListener(this);
		button3ClickListener = new ThirdButtonListener(this);
	}

	// 主要的显示函数
	@Override
	protected final void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.dialog_page );

		this.titleView = (TextView) this.findViewById( R.id.dialog_title );
		this.messageView = (TextView) this.findViewById( R.id.dialog_message );
		this.button1 = (Button) this.findViewById( R.id.dialog_button1 );
		this.button2 = (Button) this.findViewById( R.id.dialog_button2 );
		this.button3 = (Button) this.findViewById( R.id.dialog_button3 );
		this.buttonDivider = this.findViewById( R.id.dialog_divider2 );
		
		View thirdDivider = this.findViewById( R.id.dialog_divider3 );
		// A null title hides the title view instead of leaving it empty.
		if( this.title != null ) {
			this.titleView.setText( this.title );
			this.titleView.setVisibility( View.VISIBLE );
		}
		else {
			this.titleView.setVisibility( View.GONE );
		}

		this.messageView.setText( this.message );
		// Lets a long message scroll inside its text view.
		this.messageView.setMovementMethod( ScrollingMovementMethod.getInstance() );
		
		// Listeners are attached to all three buttons even when hidden; visibility alone decides
		// which ones can be pressed.
		this.button1.setOnClickListener( this.button1ClickListener );
		this.button2.setOnClickListener( this.button2ClickListener );
		this.button3.setOnClickListener( this.button3ClickListener );
		
		if( this.showButton1 ) {
			this.button1.setVisibility( View.VISIBLE );
			// buttonDivider is set both here and in the next branch, so the second button's
			// setting wins: the divider is visible exactly when button 2 is shown. For example,
			// button 1 on its own leaves it hidden.
			this.buttonDivider.setVisibility( View.VISIBLE );
			// A null text keeps the label defined in the layout.
			if( this.button1Text != null ) {
				this.button1.setText( this.button1Text );
			}
		}
		else {
			this.button1.setVisibility( View.GONE );
			this.buttonDivider.setVisibility( View.GONE );
		}
		
		if( this.showButton2 ) {
			this.button2.setVisibility( View.VISIBLE );
			this.buttonDivider.setVisibility( View.VISIBLE );
			if( this.button2Text != null ) {
				this.button2.setText( this.button2Text );
			}
		}
		else {
			this.button2.setVisibility( View.GONE );
			this.buttonDivider.setVisibility( View.GONE );
		}

		if( this.showButton3 ) {
			this.button3.setVisibility( View.VISIBLE );
			thirdDivider.setVisibility( View.VISIBLE );
			if( this.button3Text != null ) {
				this.button3.setText( this.button3Text );
			}
		}
		else {
			this.button3.setVisibility( View.GONE );
			thirdDivider.setVisibility( View.GONE );
		}

		// The custom view is inserted at child index 1 of the inner box, after the child at index
		// 0, and the message view stays hidden.
		if( this.customView != null ) {
			this.messageView.setVisibility( View.GONE );
			( (LinearLayout) this.findViewById( R.id.dialog_box_inner ) ).addView( this.customView, 1 );
		}
		else {
			this.messageView.setVisibility( View.VISIBLE );
		}
	}
}
