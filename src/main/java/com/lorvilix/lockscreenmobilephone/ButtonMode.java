/*
 * Lists the states of a continue or confirm button. Each state pairs a string resource for the
 * button label with a flag saying whether the button accepts presses.
 */
package com.lorvilix.lockscreenmobilephone;

enum ButtonMode
{

    Continue(R.string.lockpattern_continue_button_text, true),
    ContinueDisabled(R.string.lockpattern_continue_button_text, false),
    Confirm(R.string.lockpattern_confirm_button_text, true),
    ConfirmDisabled(R.string.lockpattern_confirm_button_text, false),
    Ok(android.R.string.ok, true),
    /**
     * Gone reuses the platform OK label with enabled set to false.
     */
    Gone(android.R.string.ok, false);
    final int textRes;
    final boolean enabled;

    private ButtonMode(int j, boolean flag)
    {
        textRes = j;
        enabled = flag;
    }
}
