/*
 * Draws a string onto a TextView's canvas with its own Paint, wrapping it into rows and drawing at
 * most two of them. The maximum row width is the longtextlength dimension minus 10 pixels.
 * setSourceText and setColor store their value and request a redraw. onDraw gets the rows from
 * drawMultiRow, paints each one at the textx offset and then lets TextView draw its own content.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvilix.lockscreenmobilephone.R;

public class EllipsizeTextView extends TextView {
	private Paint paint = null;
	private String text;
	private int textColor = getResources().getColor(R.color.black);
	private int padding = (int) getResources()
			.getDimension(R.dimen.longtextlength);
	private float textX = getResources().getDimension(R.dimen.textx);

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		float textSize = getResources().getDimension(R.dimen.fontsize);
		paint.setTextSize(textSize);

		// Makes sure the framework calls onDraw for this view.
		setWillNotDraw(false);
	}

	public final void setColor(int color) {
		this.paint.setColor(color);
		postInvalidate();
	}

	public final void setSourceText(String text) {
		this.text = text;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		// The first baseline sits one full text height down; each following row moves down by that
		// height plus the font's leading.
		float textY = textHeight;

		float rowHeight = textHeight + fm.leading;
		String[] strMultiRow = drawMultiRow(this.text, paint, padding,
				textX, canvas);
		for (String str : strMultiRow) {
			if (str != null) {

				canvas.drawText(str, textX, textY, paint);
				textY += rowHeight;

			}
		}
		super.onDraw(canvas);
	}

	// Splits the text into rows; when more than two rows would be needed, the
	// second row is shortened and ends with "..." plus the extension or the
	// last four characters.
	private String[] drawMultiRow(String text, Paint paint, int maxWidth,
			float x, Canvas canvas) {
		String[] strArr = null;
		int textLength = text.length();
		// Usable width is maxWidth minus 10; for example, a maxWidth of 300 gives 290.
		float floatWidth1 = maxWidth - 10;
		float width = paint.measureText(text);
		if (width <= floatWidth1) {
			strArr = new String[1];
			strArr[0] = text;
			return strArr;
		} else {

			int start = 0, count = 0;

			// The array is sized with 5 fewer pixels per row: a 600-pixel string with a usable
			// width of 290 gets ceil(600 / 285) = 3 slots. Unfilled slots stay null and onDraw
			// skips them.
			float m11 = floatWidth1 - 5;
			int row = (int) Math.ceil(width / m11);

			strArr = new String[row];

			// Grows the prefix [start, i) by one character per pass. When the prefix is too wide,
			// the row ends before the last character added, and the next row starts at that
			// character.
			for (int i = 1; start < textLength; i++) {
				float floatwidth3 = paint.measureText(text, start, i);
				if (floatwidth3 > floatWidth1) {
					strArr[count] = (String) text.subSequence(start, i - 1);
					count++;
					start = i - 1;
				}

				// Two finished rows mean more text remains. The second row drops one character,
				// then keeps shrinking until it fits with "..." and the suffix.
				if (count == 2) {
					strArr[1] = strArr[1].substring(0, strArr[1].length() - 1);
					String suffix;
					int dotIndex = text.lastIndexOf(".");
					// A dot followed by at most three characters keeps the character before the
					// dot plus the extension: "report_final.pdf" gives "l.pdf". Any other text
					// keeps its last four characters.
					if (dotIndex >= 0 && text.substring(dotIndex, textLength).length() <= 4) {
						suffix = text.substring(dotIndex - 1, textLength);
					} else {
						suffix = text.substring(textLength - 4, textLength);
					}
					while (paint.measureText(strArr[1] + "..." + suffix) > floatWidth1) {
						strArr[1] = strArr[1].substring(0,
								strArr[1].length() - 1);
					}
					strArr[1] = strArr[1] + "..." + suffix;
					return strArr;
				}

				// At the end of the text, the remaining characters become the last row.
				if (i == textLength) {
					strArr[count] = (String) text.subSequence(start, i);
					break;
				}
			}

		}
		return strArr;
	}

}
