/*
 * A menu key press on its down action dismisses the static options popup and consumes the event;
 * any other key or action returns false so normal handling goes on.
 */
package com.lorvilix.fdmail;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	final BaseActivity activity;

	MenuKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_MENU) {
			BaseActivity.optionsPopup.dismiss();
			return true;
		}
		return false;
	}
}
