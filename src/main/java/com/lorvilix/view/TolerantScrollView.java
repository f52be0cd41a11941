/*
 * ScrollView that passes each event to its own onTouchEvent inside onInterceptTouchEvent, so it
 * scrolls while its children still receive the gesture. It sums the absolute x and y movement
 * between move events. It intercepts only on ACTION_UP or ACTION_CANCEL, and only when vertical
 * travel is above the touch slop while horizontal travel stays below it.
 */
package com.lorvilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.ixretro.util.LogUtil;

public class TolerantScrollView extends ScrollView {
	private int downX;
	private int downY;
	private int totalDy;
	private int totalDx;
	private int touchSlop;

	public TolerantScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop();
	}

	public TolerantScrollView(Context context, AttributeSet attrs, int defStrArr) {
		super(context, attrs, defStrArr);
		initTouchSlop();
	}

	private void initTouchSlop() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDx = 0;
			totalDy = 0;
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Each delta is measured from the previous move, not from the down point, so
			// back-and-forth movement adds up: moves of +5 then -5 pixels total 10.
			int detalX = Math.abs((int) (downX - ev.getX()));
			downX = (int) ev.getX();
			totalDx += detalX;

			int detalY = Math.abs((int) (downY - ev.getY()));
			downY = (int) ev.getY();
			totalDy += detalY;

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: with a slop of 8, totals of dy 40 and dx 3 intercept; dx 12 does not, and
			// both totals go back to zero.
			if (totalDy > touchSlop && totalDx < touchSlop) {
				LogUtil.print("View", "intercepted");
				intercepted = true;
			} else {
				totalDx = 0;
				totalDy = 0;
			}
		}

		return intercepted;
	}
}
