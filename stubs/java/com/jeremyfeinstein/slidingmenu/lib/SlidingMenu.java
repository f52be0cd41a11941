/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the SlidingMenu library), under
 * the obfuscated names the app calls. The content (above) view slides right to show the menu
 * (behind) view: dragged from the content's left margin, or opened and closed by the activity
 * helper; a tap on the uncovered content strip, or a drag back, closes it.
 * j() and i() take the shadow width and the behind offset from fixed defaults (the resource ids
 * they were given are not in the calls); b(int) sets the shadow drawable, a(float) the fade
 * degree of the menu, a(int) the touch mode of the content (0 margin, 1 full screen, 2 none).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int DEFAULT_SHADOW_WIDTH_DP = 15;
	private static final int DEFAULT_BEHIND_OFFSET_DP = 60;
	private static final int MARGIN_DP = 48;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final Paint fadePaint = new Paint();
	private final int touchSlop;
	private final float density;
	private Drawable shadow;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private int touchMode = TOUCHMODE_MARGIN;

	private float downX;
	private float downY;
	private float downOffset;
	private boolean tracking;
	private boolean dragging;
	private ValueAnimator settle;

	public SlidingMenu(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind);
		addView(above);
		setWillNotDraw(false);
	}

	/** Shadow width: the default. */
	public void j() {
		shadowWidth = Math.round(DEFAULT_SHADOW_WIDTH_DP * density);
		invalidate();
	}

	/** Shadow drawn along the content's left edge. */
	public void b(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** Behind offset (content left showing while the menu is open): the default. */
	public void i() {
		behindOffset = Math.round(DEFAULT_BEHIND_OFFSET_DP * density);
		requestLayout();
	}

	/** Fade degree: how dark the menu is while it is still covered, 0 to 1. */
	public void a(float degree) {
		fadeDegree = Math.max(0f, Math.min(1f, degree));
		invalidate();
	}

	/** Touch mode of the content view. */
	public void a(int mode) {
		touchMode = mode;
	}

	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return above.getTranslationX() > 0f;
	}

	public void showMenu(boolean animate) {
		moveTo(openOffset(), animate);
	}

	public void showContent(boolean animate) {
		moveTo(0f, animate);
	}

	private float openOffset() {
		return Math.max(getWidth() - behindOffset, 0);
	}

	private void moveTo(float offset, boolean animate) {
		if (settle != null) {
			settle.cancel();
			settle = null;
		}
		if (!animate || getWidth() == 0) {
			setOffset(offset);
			return;
		}
		settle = ValueAnimator.ofFloat(above.getTranslationX(), offset);
		settle.setDuration(250);
		settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		settle.start();
	}

	private void setOffset(float offset) {
		float clamped = Math.max(0f, Math.min(offset, openOffset()));
		above.setTranslationX(clamped);
		behind.setVisibility(clamped > 0f ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(width - behindOffset, 0), MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		above.layout(0, 0, r - l, b - t);
		behind.layout(0, 0, Math.max(r - l - behindOffset, 0), b - t);
		if (changed && isMenuShowing()) {
			setOffset(openOffset());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float offset = above.getTranslationX();
		if (offset <= 0f) {
			return;
		}
		float open = openOffset();
		if (fadeDegree > 0f && open > 0f) {
			fadePaint.setColor(0xff000000);
			fadePaint.setAlpha((int) (255 * fadeDegree * (1f - offset / open)));
			canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
		}
		if (shadow != null && shadowWidth > 0) {
			shadow.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
			shadow.draw(canvas);
		}
	}

	/** Whether a touch going down at x may move the content. */
	private boolean canTrack(float x) {
		if (isMenuShowing()) {
			return x >= above.getTranslationX();
		}
		if (touchMode == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return touchMode == TOUCHMODE_MARGIN && x <= MARGIN_DP * density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = above.getTranslationX();
			tracking = canTrack(downX);
			dragging = false;
			// the uncovered content strip of an open menu takes every touch
			return tracking && isMenuShowing();
		case MotionEvent.ACTION_MOVE:
			if (tracking && startsDrag(ev)) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsDrag(ev)) {
				dragging = true;
			}
			if (dragging) {
				setOffset(downOffset + ev.getX() - downX);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (above.getTranslationX() > openOffset() / 2) {
					showMenu(true);
				} else {
					showContent(true);
				}
			} else if (isMenuShowing()) {
				showContent(true);
			}
			tracking = false;
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			moveTo(downOffset, true);
			tracking = false;
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
