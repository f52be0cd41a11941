/*
 * WebView that decides on each touch event whether its parent may take the gesture. It passes that
 * choice to requestDisallowInterceptTouchEvent before normal WebView handling. The allowIntercept
 * flag is set true on the first finger down and false on up. During a move, a chain of rules sets
 * it, each overriding the earlier ones: multi-touch, being at the top or bottom of the content,
 * and drag direction from the down point. An angle test comes last. onInterceptTouchEvent returns
 * the same flag.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);

	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 屏幕滚动监听器
	private ScrollListener scrollListener;
	// 触摸监听器
	private TouchListener touchListener;

	public final void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	private boolean allowIntercept = true;
	private boolean multiTouch = false;

	private boolean isAtBottom() {
		// The content counts as at the bottom when the scaled content height minus the viewport
		// bottom is under one pixel. For example, content 1000 at scale 1.5 is 1500; with height
		// 800 and scrollY 700 the difference is 0.
		return this.getContentHeight() * this.getScale() - (this.getHeight() + this.getScrollY()) < 1;
	}

	private boolean isAtTop() {
		return (this.getScrollY() == 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return allowIntercept;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	PointF lastPoint = new PointF();
	PointF downPoint = new PointF();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking with 255 drops the pointer index, so a down event from any extra finger matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & 255) {
		case MotionEvent.ACTION_DOWN:
			allowIntercept = true;
			multiTouch = false;
			// 第一个手指按下的位置
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			break;
		case MotionEvent.ACTION_UP:
			allowIntercept = false;
			break;
		case MotionEvent.ACTION_MOVE:// 一个手指移动
			// The y coordinate comes from the last pointer, while x comes from the first.
			int pointerIndex = event.getPointerCount() - 1;
			float y1 = event.getY(pointerIndex);

			float x1 = event.getX();
			// 判断是否是多点触控, 如果是多点触控不拦截事件,用于放大操作
			if (multiTouch) {
				allowIntercept = true;
			}
			if (isAtTop() && multiTouch) {
				allowIntercept = true;
			}

			if (isAtBottom() && multiTouch) {
				allowIntercept = true;
			}

			// At the bottom, the parent gets the gesture unless the finger moved down from the
			// down point. At the top, it gets the gesture unless the finger moved up.
			if (isAtBottom()) {
				allowIntercept = false;
			}

			if (isAtBottom() && (downPoint.y - y1) < 0) {
				allowIntercept = true;
			}
			if (isAtTop()) {
				allowIntercept = false;
			}
			if (isAtTop() && (downPoint.y - y1) > 0) {
				allowIntercept = true;
			}
			// 页面同时在顶部和底部时不拦截事件
			if (isAtBottom() && isAtTop()) {
				allowIntercept = false;
			}
			if (multiTouch) {
				allowIntercept = true;
			}
			// 先粗拦截后,判断角度
			if (!allowIntercept) {

				// The drag angle in degrees lies between -90 and 90, because atan ignores which
				// way x moved. A purely vertical drag gives ±90, and no movement at all gives NaN,
				// so both fail the 15-degree test.
				double angle = (Math.atan((y1 - downPoint.y) / (x1 - downPoint.x)) / Math.PI * 180);
				// 判断是水平方向还是垂直方向
				if (this.getScrollX() == 0) {
					// 范围在15°以内的进行拦截
					if (angle <= 15 && angle >= -15 && downPoint.x < x1) {
						allowIntercept = true;
					} else {
						allowIntercept = false;
					}
				} else {
					// 范围在15°以内的进行拦截
					if (angle <= 15 && angle >= -15)
						allowIntercept = true;
					else
						allowIntercept = false;
				}
			}
			break;
		}
		// True here stops the parent from intercepting the rest of the gesture; false lets it.
		getParent().requestDisallowInterceptTouchEvent(allowIntercept);
		return super.onTouchEvent(event);
	}
}
