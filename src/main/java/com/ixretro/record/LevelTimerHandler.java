/*
 * Runs on the thread that created it and, for each amplitude message, updates the dialog's level
 * clip and the elapsed-time label.
 */
package com.ixretro.record;

import android.os.Handler;
import android.os.Message;

final class LevelTimerHandler extends Handler
{

    final RecordButton button;

    /**
     * @param button
     */
    LevelTimerHandler(RecordButton button)
    {
        this.button = button;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Maps a 16-bit peak amplitude onto the clip level with a floor of 3000: 0 gives 3000,
        // 16384 gives 8000, and 32767 gives 12999, which is capped at 10000.
        int level = msg.what * 10000 / 32768 + 3000;
        if (level <= 10000)
        {
            RecordButton.voiceLevelDrawable.setLevel(level);
        } else
        {
            RecordButton.voiceLevelDrawable.setLevel(10000);
        }
        System.out.println(System.currentTimeMillis() + "----"
                + button.recordStartTime + "----" + button.elapsedBeforePause);
        // Time from before a pause is added so the label keeps counting across segments;
        // resumeRecording reads this value back.
        button.recordDuration = System.currentTimeMillis()
                - button.recordStartTime + button.elapsedBeforePause;
        button.timeText.setText(RecordButton
                .formatDuration(button.recordDuration / 1000));
    }
}
