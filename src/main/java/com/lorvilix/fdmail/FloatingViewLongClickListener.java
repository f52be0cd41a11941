/*
 * A long press sets the dragging flag that FloatingViewTouchListener reads on move and up;
 * returning true consumes the long click.
 */
package com.lorvilix.fdmail;

import android.view.View;

/**
 * 长按事件监听(进入拖动状态)
 *
 */
final class FloatingViewLongClickListener implements View.OnLongClickListener {
	final BaseActivity activity;

	FloatingViewLongClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		activity.dragging = true;
		return true;
	}
}
