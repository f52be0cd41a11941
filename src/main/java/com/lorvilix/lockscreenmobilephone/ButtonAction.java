package com.lorvilix.lockscreenmobilephone;

/**
 * What the back (left) button does at a step of setting a gesture, with its label: Cancel leaves
 * the screen, Retry starts the pattern over.
 */
enum ButtonAction
{

    Cancel(R.string.lockpattern_cancel_button_text),
    Retry(R.string.lockpattern_retry_button_text);
    final int textRes;

    private ButtonAction(int i)
    {
        textRes = i;
    }
}
