/*
 * Draws a pill-shaped outline, two half circles as tall as the view joined by top and bottom
 * lines, and traces progress clockwise from the midpoint of the left end: upper-left quarter arc,
 * top line, right half circle, bottom line from right to left, then lower-left quarter arc. Colors
 * come from the RoundProgressBar attributes with resource defaults. setProgress stores the values
 * and requests a redraw, and onDraw rebuilds all geometry from the current width and height,
 * assuming the view is at least as wide as it is tall.
 */
package com.ixretro.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OvalProgress extends RelativeLayout {

	Paint ringPaint;
	Paint progressPaint;

	int max;
	int progress;

	/**
	 * Written by onDraw on every pass, so they hold the sizes from the last draw.
	 */
	float perimeter;
	float lineLength;
	float arcLength;

	int ringColor;
	int progressColor;

	private RectF leftArcRect;
	private RectF rightArcRect;
	private RectF progressArcRect;

	public OvalProgress(Context context) {
		this(context, null);
	}

	public OvalProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OvalProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		ringColor = a.getColor(R.styleable.RoundProgressBar_roundColor,
				getResources().getColor(R.color.record_oval));
		progressColor = a.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, getResources()
						.getColor(R.color.record_oval_progress));

		a.recycle();

		ringPaint = new Paint();
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(ringColor);
		ringPaint.setStrokeWidth(context.getResources().getDimension(
				R.dimen.paint_stroke_width));

		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStrokeWidth(context.getResources().getDimension(
				R.dimen.paint_stroke_width));

		leftArcRect = new RectF();
		rightArcRect = new RectF();
		progressArcRect = new RectF();

		// A ViewGroup skips onDraw by default; without this the outline would never be drawn.
		setWillNotDraw(false);
	}

	/**
	 * Values are not clamped; onDraw treats max 0 as no progress, and postInvalidate lets this be
	 * called off the UI thread.
	 */
	public final void setProgress(int progress, int max) {
		this.progress = progress;
		this.max = max;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		leftArcRect.left = 1;
		leftArcRect.top = 1;
		leftArcRect.right = getHeight() - 1;
		leftArcRect.bottom = getHeight() - 1;
		canvas.drawArc(leftArcRect, 90, 180, false, ringPaint);

		rightArcRect.left = getWidth() - getHeight();
		rightArcRect.top = 1;
		rightArcRect.right = getWidth() - 1;
		rightArcRect.bottom = getHeight() - 1;
		canvas.drawArc(rightArcRect, 270, 180, false, ringPaint);

		// Integer division: a height of 101 puts leftX at 50 and rightX at the width minus 50.
		float leftX = getHeight() / 2;
		float rightX = getWidth() - (getHeight() / 2);
		canvas.drawLine(leftX, leftArcRect.top, rightX, rightArcRect.top,
				ringPaint);
		canvas.drawLine(leftX, leftArcRect.bottom, rightX, leftArcRect.bottom,
				ringPaint);

		lineLength = 2 * (rightX - leftX);
		arcLength = (float) Math.PI * (getHeight() - 1);
		perimeter = lineLength + arcLength;

		progressArcRect.left = 1;
		progressArcRect.top = 1;
		progressArcRect.right = getHeight() - 1;
		progressArcRect.bottom = getHeight() - 1;

		// Each quarter arc and each straight line as a share of the perimeter, so four quarters
		// and two lines sum to 1. Example: width 300 and height 100 give two lines of 200,
		// arcLength about 311 and perimeter about 711, so radianPercent is about 0.109 and
		// linePercent about 0.281; progress 1 of 4 (0.25) falls in the second stage and the top
		// line reaches about x 150.
		float radianPercent = (arcLength / 4) / perimeter;
		float linePercent = (lineLength / 2) / perimeter;
		float nowPercent = max == 0 ? 0 : (float) progress / (float) max;
		// First stage: a ratio from 0 to radianPercent scales to a sweep of 0 to 90 degrees
		// starting at the left (180).
		if (nowPercent <= radianPercent) {
			canvas.drawArc(progressArcRect, 180,
					nowPercent * 90 / radianPercent, false, progressPaint);
		} else if (nowPercent <= radianPercent + linePercent) {
			canvas.drawArc(progressArcRect, 180, 90, false, progressPaint);
			canvas.drawLine(leftX, leftArcRect.top,
					leftX + (lineLength / 2) * (nowPercent - radianPercent)
							/ linePercent, rightArcRect.top, progressPaint);
		} else if (nowPercent <= 3 * radianPercent + linePercent) {
			canvas.drawArc(progressArcRect, 180, 90, false, progressPaint);
			canvas.drawLine(leftX, leftArcRect.top, rightX, rightArcRect.top,
					progressPaint);
			// Third stage: the right half circle starts at the top (270) and its sweep reaches 180
			// when the ratio hits 3 * radianPercent + linePercent.
			canvas.drawArc(rightArcRect, 270,
					180 * (nowPercent - radianPercent - linePercent) / 2
							/ radianPercent, false, progressPaint);
		} else if (nowPercent <= 3 * radianPercent + 2 * linePercent) {
			canvas.drawArc(progressArcRect, 180, 90, false, progressPaint);
			canvas.drawLine(leftX, leftArcRect.top, rightX, rightArcRect.top,
					progressPaint);
			canvas.drawArc(rightArcRect, 270, 180, false, progressPaint);
			canvas.drawLine(
					rightX,
					leftArcRect.bottom,
					rightX - (lineLength / 2)
							* (nowPercent - 3 * radianPercent - linePercent)
							/ linePercent, leftArcRect.bottom, progressPaint);
		} else if (nowPercent <= 4 * radianPercent + 2 * linePercent) {
			canvas.drawArc(progressArcRect, 180, 90, false, progressPaint);
			canvas.drawLine(leftX, leftArcRect.top, rightX, rightArcRect.top,
					progressPaint);
			canvas.drawArc(rightArcRect, 270, 180, false, progressPaint);
			canvas.drawLine(leftX, leftArcRect.bottom, rightX,
					leftArcRect.bottom, progressPaint);

			// The last stage closes the loop from the bottom (90) toward the left; a ratio above
			// this stage's limit, such as progress greater than max, matches no branch and draws
			// no progress at all.
			canvas.drawArc(progressArcRect, 90,
					90 * (nowPercent - 3 * radianPercent - 2 * linePercent)
							/ radianPercent, false, progressPaint);
		}
	}
}
