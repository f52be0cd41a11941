/*
 * Toggles pause and resume of the recording from the dialog button and swaps its label to name the
 * next action.
 */
package com.ixretro.record;

import android.view.View;

final class PauseResumeClickListener implements View.OnClickListener
{
    final RecordButton button;

    PauseResumeClickListener(RecordButton button)
    {
        this.button = button;
    }

    @Override
    public final void onClick(View v)
    {
        if (button.paused == true)
        {
            button.pauseResumeButton.setText("暂停录音");
            button.resumeRecording();
        }
        else
        {
            button.pauseResumeButton.setText("继续录音");
            button.pauseRecording();
        }
        // Cleared so a delete zone touched earlier in the drag does not discard the recording at
        // stop.
        button.deleteRequested = false;
    }
}
