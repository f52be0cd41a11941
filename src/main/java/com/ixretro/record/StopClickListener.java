/*
 * Ends the recording from the dialog's stop button: it merges the segments first if the recording
 * was ever resumed, then hands off to finishRecording.
 */
package com.ixretro.record;

import android.view.View;

final class StopClickListener implements View.OnClickListener
{
    final RecordButton button;

    StopClickListener(RecordButton button)
    {
        this.button = button;
    }

    @Override
    public final void onClick(View v)
    {
        if (button.resumed == true)
        {
            button.mergeSegments(button.segmentFiles);
        }
        else
        {
            button.elapsedBeforePause = 0;
        }

        // Cleared so finishRecording takes the stop path; elapsedBeforePause is reset only
        // afterwards because the duration calculation still needs it.
        button.continueRequested = false;
        button.finishRecording();
        button.elapsedBeforePause = 0;
        button.resumed = false;
        button.paused = false;

        button.segmentFiles.clear();
    }
}
