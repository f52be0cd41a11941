package com.lorvilix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixretro.util.LogUtil;

/**
 * The LinearLayout twin of KeyboardRelativeLayout: it tells its listener the soft keyboard's state
 * through setColor, -1 on the first layout, -3 when the keyboard shows and -2 when it hides.
 */
public class KeyboardLinearLayout extends LinearLayout {

	private static final String TAG = KeyboardLinearLayout.class
			.getSimpleName();

	public KeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean initialized;

	private int baseHeight;

	private ColorSetter listener;

	private boolean keyboardVisible;

	public final void setListener(ColorSetter listener) {
		this.listener = listener;
	}

	public final void setOnsetColorListener(OnsetColorListener listener) {
		this.listener = listener;
	}

	private void notifyState(int state) {
		if (listener != null) {
			listener.setColor(state);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// the base height is the largest bottom seen so far
		if (!initialized) {
			initialized = true;
			baseHeight = b;
			notifyState(-1);
		} else {
			baseHeight = baseHeight < b ? b : baseHeight;
		}

		// a bottom above the largest seen means the keyboard is shown
		if (baseHeight > b) {
			keyboardVisible = true;
			LogUtil.d(TAG, "show keyboard.......");
			notifyState(-3);
		}

		// back at the largest bottom: the keyboard is hidden
		if (keyboardVisible && baseHeight == b) {
			keyboardVisible = false;
			LogUtil.d(TAG, "hide keyboard.......");
			notifyState(-2);
		}
	}

}
