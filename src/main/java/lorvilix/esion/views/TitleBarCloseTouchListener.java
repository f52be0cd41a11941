/*
 * On any touch of its view, hides urlEdit and shows goButton. It returns false so the touch is not
 * consumed and the view's normal handling still runs.
 */
package lorvilix.esion.views;

import android.view.MotionEvent;
import android.view.View;

final class TitleBarCloseTouchListener implements View.OnTouchListener {
	final TitleBar titleBar;

	TitleBarCloseTouchListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		this.titleBar.urlEdit.setVisibility(View.GONE);
		this.titleBar.goButton.setVisibility(View.VISIBLE);
		return false;
	}
}
