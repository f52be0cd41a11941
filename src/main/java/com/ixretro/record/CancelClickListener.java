/*
 * Discards a previewed recording and starts over: it releases the sensor and player, deletes the
 * file, clears pause and segment state, then opens a new recording dialog at once with the pause
 * and stop controls showing.
 */
package com.ixretro.record;

import android.app.Dialog;
import android.view.View;

import java.io.File;

final class CancelClickListener implements View.OnClickListener
{
    final RecordButton button;
    private final Dialog dialog;

    CancelClickListener(RecordButton button, Dialog dialog)
    {
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        button.unregisterSensor();
        dialog.dismiss();

        new File(button.currentFilePath).delete();
        if (button.player != null)
        {
            if (button.player.isPlaying())
            {
                button.player.stop();
            }
            button.player.release();
            button.player = null;
        }
        button.paused = false;
        button.resumed = false;
        // Zeroed so the new recording's timer starts from nothing instead of adding the discarded
        // time.
        button.pauseTime = 0;
        button.elapsedBeforePause = 0;
        button.segmentFiles.clear();
        button.showRecordDialog(true);
    }

}
