/*
 * Small popup that shows a text message set by resource id. It does not take focus and closes on
 * touches outside it. Its width is reported as an estimate from the text length rather than a
 * measured layout.
 */
package com.lorvilix.exam.pop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

public final class TipPopupWindow extends PopupWindow {

	Context context;

	View contentView;
	
	Resources resources;
	
	TextView textView;
	
	public TipPopupWindow(Context context) {
		super(context);

		this.context = context;

		this.resources = context.getResources();

		contentView = LayoutInflater.from(context).inflate(
				R.layout.exam_tip_popup, null);

		setContentView(contentView);
		
		textView = (TextView) contentView.findViewById(R.id.textView);
		
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Not focusable, so the window underneath keeps key input while the tip is showing.
		setFocusable(false);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.color.panel_selected_bg)));
	}
	
	public final void setMessage(int messageId) {
		textView.setText(messageId);
	}
	
	@Override
	public final int getWidth() {
		// Estimates width as character count times text size plus horizontal padding. Example: 10
		// characters at 30px with 8px padding on each side gives 316.
		return (int) (textView.getText().length() * textView.getTextSize() + textView.getPaddingLeft() + textView.getPaddingRight());
	}
	
}
