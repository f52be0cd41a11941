/*
 * Shows or hides the attachment list when its check box changes. Showing first hides the keyboard
 * and then swaps panels after a delay.
 */
package com.lorvilix.fdmail.mailcompose;

import android.widget.CompoundButton;

final class AttachmentToggleListener implements CompoundButton.OnCheckedChangeListener {
final MailComposeActivity activity;

AttachmentToggleListener(MailComposeActivity composeActivity) {
	super();
    activity = composeActivity;
}

@Override
public final void onCheckedChanged(CompoundButton button, boolean checked){
    if (checked)
    {
    	// 隐藏键盘
    	if (activity.getCurrentFocus() != null)
            activity.hideKeyboard(activity.getCurrentFocus());
    	// The swap runs 300 ms later on the list's queue through ShowAttachmentListRunnable, which
    	// also unchecks the attachment button and hides the attachment panel.
    	activity.attachmentList.postDelayed(new ShowAttachmentListRunnable(this), 300);
    } else
    {
        // 8 is View.GONE, so the unchecked list takes no layout space.
        activity.attachmentList.setVisibility(8);
    }
}
}
