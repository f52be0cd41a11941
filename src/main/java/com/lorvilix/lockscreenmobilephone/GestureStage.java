/*
 * Lists the steps of pattern setup. Each step bundles the header string resource to show, the
 * action of the back button (ButtonAction) and the mode of the continue button (ButtonMode).
 * GestureCheckHandler passes these values to GestureActivity.updateStage and stores them in its
 * stage field.
 */
package com.lorvilix.lockscreenmobilephone;

enum GestureStage
{

    Introduction(R.string.lockpattern_recording_intro_header, ButtonAction.Cancel, ButtonMode.ContinueDisabled),
    ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, ButtonAction.Retry, ButtonMode.ContinueDisabled),
    FirstChoiceValid(R.string.lockpattern_pattern_entered_header, ButtonAction.Retry, ButtonMode.Continue),
    NeedToConfirm(R.string.lockpattern_need_to_confirm, ButtonAction.Retry, ButtonMode.Gone),
    ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, ButtonAction.Cancel, ButtonMode.ConfirmDisabled),
    ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, ButtonAction.Cancel, ButtonMode.Confirm);
    final ButtonAction backButton;
    final ButtonMode continueButton;
    final int headerRes;

    /**
     * The constructor takes its arguments in the order header, back action, continue mode, which
     * differs from the order the fields are declared in.
     */
    private GestureStage(int i, ButtonAction buttonaction, ButtonMode buttonmode)
    {
        headerRes = i;
        backButton = buttonaction;
        continueButton = buttonmode;
    }
}
