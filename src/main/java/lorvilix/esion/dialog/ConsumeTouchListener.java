/*
 * Installed on the seek bar by RecordDialog.startRecording, so the bar cannot be dragged while a
 * take is being recorded.
 */
package lorvilix.esion.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消费触摸事件，禁止拖动进度条。
 */
final class ConsumeTouchListener implements View.OnTouchListener {
    ConsumeTouchListener(RecordDialog dialog) {
        super();
    	this.dialog = dialog;
    }
    final RecordDialog dialog;

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
