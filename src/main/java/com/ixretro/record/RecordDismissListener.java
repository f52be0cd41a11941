/*
 * Stops the recorder and level thread whenever the recording dialog is dismissed; once both are
 * null, further stopRecording calls do nothing.
 */
package com.ixretro.record;

import android.content.DialogInterface;

/**
 * 录音dialog消失时执行
 *
 */
final class RecordDismissListener implements DialogInterface.OnDismissListener
{

    final RecordButton button;

    RecordDismissListener(RecordButton button)
    {
        this.button = button;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        button.stopRecording();
    }
}
