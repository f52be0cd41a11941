/*
 * Stand-in for com.ant.liao.GifView (the GifView library), under the obfuscated names the app
 * calls: a(int) plays a GIF resource, a(int, int) sets the size it is shown at. Frames are drawn
 * with android.graphics.Movie; a resource that is not a GIF is drawn as a still drawable.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	private Movie movie;
	private Drawable still;
	private long movieStart;
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Plays the GIF resource resId from its first frame. */
	public void a(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing was read that matters
			}
		}
		if (movie != null && movie.width() <= 0) {
			movie = null;
		}
		still = movie == null ? getResources().getDrawable(resId) : null;
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	/** Shows the animation scaled to width x height pixels. */
	public void a(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
		invalidate();
	}

	private int sourceWidth() {
		if (movie != null) {
			return movie.width();
		}
		return still != null ? Math.max(still.getIntrinsicWidth(), 0) : 0;
	}

	private int sourceHeight() {
		if (movie != null) {
			return movie.height();
		}
		return still != null ? Math.max(still.getIntrinsicHeight(), 0) : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = showWidth > 0 ? showWidth : sourceWidth();
		int h = showHeight > 0 ? showHeight : sourceHeight();
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (still != null) {
			still.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
			still.draw(canvas);
			return;
		}
		if (movie == null || w <= 0 || h <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.scale((float) w / movie.width(), (float) h / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0 && getVisibility() == VISIBLE) {
			// next frame
			postInvalidateOnAnimation();
		}
	}
}
