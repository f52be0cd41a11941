/*
 * When the floating view exists, shows a confirm dialog over the last entry of activityStack,
 * removes the view from the window and clears the static field, so a later click does nothing.
 */
package com.lorvilix.fdmail;

import android.view.View;

/**
 * 点击关闭漂浮框时的事件
 *
 */
final class FloatingViewCloseListener implements View.OnClickListener {
	final BaseActivity activity;

	FloatingViewCloseListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (BaseActivity.floatView != null) {
			activity.showConfirmDialog(BaseActivity.activityStack.get(BaseActivity.activityStack.size() - 1),
					BaseActivity.finishing);
			activity.windowManager.removeView(BaseActivity.floatView);// 移除漂浮窗
			BaseActivity.floatView = null;
		}
	}
}
