/*
 * Stand-in for com.fortysevendeg.swipelistview.SwipeListView (the SwipeListView library fork),
 * under the obfuscated names the app calls. A ListView whose rows swipe sideways to show their
 * back view. A row is a ViewGroup whose first child is the back view and whose last child, drawn
 * on top, is the front view. i(int) sets the swipe mode (0 none, 1 both ways, 2 right, 3 left),
 * i() makes an open row uncover just its back view (otherwise the front moves the row's width),
 * h() closes open rows when the list scrolls, a(int) closes one row, j() closes all open rows.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SwipeListView extends ListView {
	private static final int SWIPE_MODE_NONE = 0;
	private static final int SWIPE_MODE_BOTH = 1;
	private static final int SWIPE_MODE_RIGHT = 2;
	private static final int SWIPE_MODE_LEFT = 3;
	private static final long ANIMATION_MS = 200;

	private final int touchSlop;
	private int swipeMode = SWIPE_MODE_BOTH;
	private boolean openToBackWidth;
	private boolean closeOnScroll;
	private a swipeListener;
	private c scrollStateListener;
	/** Open rows: list position to whether the front moved right. */
	private final Map<Integer, Boolean> opened = new HashMap<Integer, Boolean>();

	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View downRow;
	private boolean swiping;
	private float startTranslation;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (closeOnScroll && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					j();
				}
				if (scrollStateListener != null) {
					scrollStateListener.a(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/** Scroll-state listener. */
	public void a(c listener) {
		scrollStateListener = listener;
	}

	/** Swipe listener. */
	public void a(a listener) {
		swipeListener = listener;
	}

	/** Swipe mode. */
	public void i(int mode) {
		swipeMode = mode;
	}

	/** An open row uncovers just its back view. */
	public void i() {
		openToBackWidth = true;
	}

	/** Open rows close when the list scrolls. */
	public void h() {
		closeOnScroll = true;
	}

	/** Closes the row at position, if it is open. */
	public void a(int position) {
		Boolean right = opened.remove(position);
		if (right == null) {
			return;
		}
		View front = front(getChildAt(position - getFirstVisiblePosition()));
		if (front != null) {
			front.animate().translationX(0f).setDuration(ANIMATION_MS);
		}
		if (swipeListener != null) {
			swipeListener.a(position, right);
		}
	}

	/** Closes every open row. */
	public void j() {
		for (Integer position : new ArrayList<Integer>(opened.keySet())) {
			a(position);
		}
	}

	private static View front(View row) {
		if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
			return null;
		}
		ViewGroup group = (ViewGroup) row;
		return group.getChildAt(group.getChildCount() - 1);
	}

	private float openDistance(View row) {
		if (openToBackWidth) {
			return ((ViewGroup) row).getChildAt(0).getWidth();
		}
		return row.getWidth();
	}

	private boolean swipeable(int position) {
		return position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Recycled rows take the state of the position they now show.
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = front(row);
			if (front == null || (swiping && row == downRow)) {
				continue;
			}
			Boolean right = swipeable(first + i) ? opened.get(first + i) : null;
			front.animate().cancel();
			front.setTranslationX(right == null ? 0f : (right ? 1 : -1) * openDistance(row));
		}
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		downPosition = pointToPosition((int) downX, (int) downY);
		downRow = swipeable(downPosition) ? getChildAt(downPosition - getFirstVisiblePosition()) : null;
		View front = front(downRow);
		if (front == null) {
			downRow = null;
			return;
		}
		startTranslation = front.getTranslationX();
		final int position = downPosition;
		final View row = downRow;
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (swipeListener != null) {
					swipeListener.a(position);
				}
			}
		});
		front.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AdapterView.OnItemLongClickListener longClick = getOnItemLongClickListener();
				return longClick != null
						&& longClick.onItemLongClick(SwipeListView.this, row, position, getItemIdAtPosition(position));
			}
		});
	}

	/** Whether the move starts a sideways swipe of the touched row. */
	private boolean swipeStarts(MotionEvent ev) {
		if (downRow == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
			return false;
		}
		return clamp(startTranslation + dx) != startTranslation;
	}

	/** The front's translation limited to the moves the swipe mode allows. */
	private float clamp(float translation) {
		float distance = openDistance(downRow);
		float min = swipeMode == SWIPE_MODE_LEFT || swipeMode == SWIPE_MODE_BOTH ? -distance : 0f;
		float max = swipeMode == SWIPE_MODE_RIGHT || swipeMode == SWIPE_MODE_BOTH ? distance : 0f;
		return Math.max(min, Math.min(max, translation));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeMode == SWIPE_MODE_NONE) {
			return super.onInterceptTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && !swiping && swipeStarts(ev)) {
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeMode == SWIPE_MODE_NONE) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && !swiping && swipeStarts(ev)) {
			swiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		View front = front(downRow);
		if (action == MotionEvent.ACTION_MOVE) {
			front.setTranslationX(clamp(startTranslation + ev.getX() - downX));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			settle(front);
		}
		return true;
	}

	/** A swiped row opens when moved past half its open distance, else it closes. */
	private void settle(View front) {
		float translation = front.getTranslationX();
		float distance = openDistance(downRow);
		int position = downPosition;
		Boolean wasRight = opened.get(position);
		if (Math.abs(translation) > distance / 2) {
			boolean right = translation > 0;
			front.animate().translationX(right ? distance : -distance).setDuration(ANIMATION_MS);
			opened.put(position, right);
			if ((wasRight == null || wasRight != right) && swipeListener != null) {
				swipeListener.b(position, right);
			}
		} else {
			front.animate().translationX(0f).setDuration(ANIMATION_MS);
			opened.remove(position);
			if (wasRight != null && swipeListener != null) {
				swipeListener.a(position, wasRight);
			}
		}
	}
}
