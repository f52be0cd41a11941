/*
 * Infers whether the soft keyboard is showing from layout passes. It tracks the largest bottom
 * edge seen so far: a smaller bottom marks the keyboard as shown, and a return to that maximum
 * marks it as hidden. Each state change is passed to LogUtil.
 */
package com.lorvilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixretro.util.LogUtil;

public class KeyboardRelativeLayout extends RelativeLayout {

	private static final String TAG = KeyboardRelativeLayout.class
			.getSimpleName();
	Context context;

	public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private boolean initialized;

	private int baseHeight;

	private KeyboardListener listener;

	private boolean keyboardVisible;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// first layout pass
		if (!initialized) {
			initialized = true;
			baseHeight = b;// the base height is the largest bottom seen so far
		} else {
			baseHeight = baseHeight < b ? b : baseHeight;
		}

		// show the keyboard
		if (initialized && baseHeight > b) {
			// Example: with a base of 1920 and a new bottom of 1100, the keyboard is marked
			// visible, and this branch runs again on every pass while the layout stays shorter.
			keyboardVisible = true;
			LogUtil.d(TAG, "show keyboard.......");
		}

		// hide the keyboard
		if (initialized && keyboardVisible && baseHeight == b) {
			// The hide branch is gated by keyboardVisible, so it fires once, when the bottom
			// climbs back to the recorded maximum.
			keyboardVisible = false;
			LogUtil.d(TAG, "hide keyboard.......");
		}
	}

}
