/*
 * Installed on the seek bar by startPlaybackTimer; returning false lets the SeekBar handle drags,
 * which then reach SeekBarListener.
 */
package lorvilix.esion.dialog;

import android.view.MotionEvent;
import android.view.View;

/* 不消费触摸事件，允许拖动进度条。 */
final class PassThroughTouchListener implements View.OnTouchListener {
	PassThroughTouchListener(RecordDialog dialog) {
		this.dialog = dialog;
	}
	final RecordDialog dialog;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
