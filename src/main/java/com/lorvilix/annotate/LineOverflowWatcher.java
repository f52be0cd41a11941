/*
 * Watches typing into the owner's text layer, and only the last child of that layer is ever
 * touched. Before each edit it recolors that field to the stroke paint's color. After each edit it
 * first runs finishTextInput when owner.textState is 2. It then lets the field wrap its content
 * when its lines no longer fit, or deletes the character before the cursor when growing would pass
 * the bottom limit.
 */
package com.lorvilix.annotate;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The Class LineOverflowWatcher.
 */
final class LineOverflowWatcher implements TextWatcher {
    final AnnotateView owner;

	LineOverflowWatcher(AnnotateView owner) {
	    this.owner = owner;
    }
	@Override
	public final void afterTextChanged(Editable s) {
	    if ( owner.textState == 2 ) {
	        owner.finishTextInput();
	    }

		if (owner.textLayer.getChildCount() > 0) {
			int textCount = owner.textLayer.getChildCount();
			EditText txtNew = (EditText) owner.textLayer
					.getChildAt(textCount - 1);
			int count = txtNew.getLineCount();
			// Height needed for the current lines plus half a line; for example, 3 lines at 40px
			// give 140, which exceeds a 120px field and triggers resizing.
			double cHeight = (count + 0.5) * txtNew.getLineHeight();


			if (cHeight > txtNew.getHeight()) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = txtNew.getLeft();
				params.topMargin = txtNew.getTop();
				params.rightMargin = owner.getScreenWidth() - txtNew.getLeft()
						- txtNew.getWidth();
				
				// Space that would be left below the field, measured against the bitmap height,
				// once it grows by one more line.
				params.bottomMargin = owner.mainBitmap.getHeight() - txtNew.getTop() - txtNew.getHeight() - txtNew.getLineHeight();
				if (params.bottomMargin > owner.mainBitmap.getHeight() - owner.selBottom) {
					txtNew.setLayoutParams(params);
				}else{
				    owner.showToast("超过屏幕下方边缘");
					String strText = txtNew.getText().toString();
					if (strText != null && strText.length() > 0) {
						int pos = txtNew.getSelectionEnd();
						// A cursor at 0 or out of range falls back to the end, so the last
						// character is removed; for example, "abc" with the cursor at 0 becomes
						// "ab" with the cursor at 2.
						if (pos < 1 || pos > strText.length()) {
							pos = strText.length();
						}
						String strNewText = strText.substring(0,
								pos - 1) + strText.substring(pos);
						txtNew.setText(strNewText);
						txtNew.setSelection(pos - 1);
					}
				}
				
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (owner.textLayer.getChildCount() > 0) {
			int textCount = owner.textLayer.getChildCount();
			EditText txt = (EditText) owner.textLayer.getChildAt(textCount - 1);
			txt.setTextColor(owner.strokePaint.getColor());
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
