/*
 * Counts recording seconds on its own thread while dialog.recording stays true, posting message 1
 * after each increment; an interrupt only cuts a sleep short.
 */
package lorvilix.esion.dialog;

final class RecordTimerThread extends Thread {
    final RecordDialog dialog;

    /**
     * 录音计时线程，录音期间每秒递增已录时长。
     */
    RecordTimerThread(RecordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void run() {
    	while (dialog.recording) {
    		dialog.elapsedSeconds++;
    		dialog.uiHandler.sendEmptyMessage(1);
    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
    	}
    	// A pause sets paused before recording is cleared, so reset message 2 goes out only for a
    	// stop that is not a pause.
    	if (!dialog.paused) {
    		dialog.uiHandler.sendEmptyMessage(2);
    	}
    }
}
