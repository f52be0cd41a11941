/*
 * Redraws RecordDialog's labels and seek bar from its shared fields, on the handler's thread, when
 * the timer threads or the save step post a message code; other codes are ignored.
 */
package lorvilix.esion.dialog;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {
    DialogHandler(RecordDialog dialog) {
        super();
    	this.dialog = dialog;
    }
    final RecordDialog dialog;

    @Override
    public final void handleMessage(Message message) {
    	// 刷新界面。
    	switch(message.what) {
    	// Recording tick. The total label is formatted before formatTime(elapsedSeconds) may raise
    	// maxSeconds, so that label catches up one tick later while setMax already uses the new
    	// value.
    	case 1: {
	    	dialog.totalTimeView.setText(dialog.formatTime(dialog.maxSeconds));
	    	dialog.elapsedView.setText(dialog.formatTime(dialog.elapsedSeconds));
	        dialog.progressBar.setMax(dialog.maxSeconds);
	        dialog.progressBar.setProgress(dialog.elapsedSeconds);
	        // Once the count passes 120 seconds the flag is set, and nothing here clears it.
	        if (dialog.elapsedSeconds > 120 && !dialog.thresholdReached) {
	        	dialog.thresholdReached = true;
	        }
	        break;
    	}
    	case 2: {
            dialog.elapsedView.setText("00:00");
	        dialog.totalTimeView.setText(dialog.formatTime(dialog.elapsedSeconds));
	        dialog.progressBar.setMax(dialog.elapsedSeconds);
	        dialog.progressBar.setProgress(dialog.elapsedSeconds);
    		break;
    	}
    	case 3: {
        	// Playback step; a position beyond the known length is skipped, so the bar never runs
        	// past the end.
        	if (dialog.playPosition <= dialog.elapsedSeconds) {
                dialog.elapsedView.setText(dialog.formatTime(dialog.playPosition));
                dialog.progressBar.setProgress(dialog.playPosition);
                dialog.totalTimeView.setText(dialog.formatTime(dialog.elapsedSeconds));
        	}
        	break;
    	}
    	default:
    		break;
    	}
    }
}
