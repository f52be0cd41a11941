/*
 * Drags and docks the floating view. Each event first turns the raw touch point into coordinates
 * relative to the screen centre and stores them on the activity. Down records the touch offset,
 * the start point and the view's screen location. Moves reposition the view only after a long
 * press has set dragging. Up either counts the gesture as a click or docks the view to the nearer
 * side and saves that spot.
 */
package com.lorvilix.fdmail;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 悬浮框touch事件
 *
 */
final class FloatingViewTouchListener implements View.OnTouchListener {
	final BaseActivity activity;

	FloatingViewTouchListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Rect frame = new Rect();
		v.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height, so Y is measured
		// from below it.
		int statusBarHeight = frame.top;
		// 因为parameter.x是基于中心点的，转换成坐标系
		activity.rawX = (event.getRawX() - activity.getScreenWidth() / 2);// 取得窗体的坐标
		activity.rawY = (event.getRawY() - statusBarHeight - activity
				.getScreenHeight() / 2);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.touchOffsetX = event.getX();// 记录触摸点相对于view左上角的坐标
			activity.touchOffsetY = event.getY();
			activity.downX = activity.rawX;// 记录按下状态时的窗口位置
			activity.downY = activity.rawY;
			int[] location = new int[2];// 按下时，记录floatView的位置
			v.getLocationOnScreen(location);
			activity.floatWidth = location[0];
			activity.floatHeight = location[1];
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.dragging) {
				if (activity.firstShow) {
					activity.firstShow = false;
					activity.floatIcon.setImageResource(R.drawable.tab_speech);// 开始拖动 正常大小的图
					activity.gifView
							.a(R.drawable.tab_speech_gif);
				}
				// A move of 3 pixels or less from the down point on both axes leaves the view
				// where it is, so small jitter after a long press is ignored.
				if (Math.abs(activity.rawX - activity.downX) > 3.0f || Math
						.abs(activity.rawY - activity.downY) > 3.0f) {
					activity.updateViewPosition(BaseActivity.floatView);
					activity.dragging = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			activity.firstShow = true;
			int[] location1 = new int[2];// 抬起时，记录floatView的位置
			v.getLocationOnScreen(location1);
			int x2 = location1[0];// 当前坐标x
			int y2 = location1[1];
			// 漂浮窗没被拖动，则认为是点击事件
			if (!activity.dragging) {
				activity.floatClickListener.onClick(BaseActivity.floatView);// 执行监听点击事件
			} else {// 漂浮窗被拖动了
				int calculateWidth = 0;// 恢复漂浮窗时，需要计算的宽度
				// Example on a 1080-wide screen: a view at x 600 docks right at 1080 minus its
				// measured width, for instance 960 for a 120-wide view; a view at x 400 docks left
				// at -540.
				if (x2 > activity.getScreenWidth() / 2) {//在屏幕右边 
					activity.dockSide = 1;
					calculateWidth = activity.getScreenWidth()
							- BaseActivity.measureWidth(BaseActivity.floatView);
					activity.floatIcon.setImageResource(R.drawable.to_left);
					activity.gifView.a(R.drawable.to_left_gif);
				} else {
					calculateWidth = -activity.getScreenWidth() / 2;
					activity.dockSide = 0;
					activity.floatIcon.setImageResource(R.drawable.to_right);
					activity.gifView.a(R.drawable.to_right_gif);
				}
				activity.dragging = false;
				activity.layoutParams.x = calculateWidth;
				activity.layoutParams.width = BaseActivity.measureWidth(BaseActivity.floatView);
				activity.windowManager.updateViewLayout(BaseActivity.floatView,
						activity.layoutParams);
				activity.touchOffsetX = 0;// 重置被移动事件
				activity.touchOffsetY = 0;// 重置被移动事件
				activity.savedX = calculateWidth;// 重新设置默认
				activity.savedY = y2 - activity.getScreenHeight() / 2;
			}
			break;
		}
		// Returning false leaves the event to the view's own handling, which is what lets the
		// long-press listener fire and set dragging.
		return false;
	}

}
