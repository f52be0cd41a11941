/*
 * Accepts a previewed recording: it releases the proximity sensor, closes the dialog, passes the
 * file path and its length to the callback and releases any player.
 */
package com.ixretro.record;

import android.app.Dialog;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
    final RecordButton button;
    private final Dialog dialog;

    ConfirmClickListener(RecordButton button, Dialog dialog)
    {
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        button.unregisterSensor();

        dialog.dismiss();

        if (button.callback != null)
        {
            // If the preview was played, recordDuration is the player's length; the division
            // truncates, so 2999 ms reports 2 seconds.
            button.callback.onRecordFinish(button.currentFilePath,
                    (int) (button.recordDuration / 1000));
        }
        button.segmentFiles.clear();
        if (button.player != null)
        {
            if (button.player.isPlaying())
            {
                button.player.stop();
            }
            button.player.release();
            button.player = null;
            button.segmentFiles.clear();
        }
    }
}
