package com.lorvilix.fdmail.mailcompose;

import android.view.View;
import android.widget.CheckBox;

import com.lorvilix.fdmail.R;
import com.lorvilix.view.ColorSetter;

final class PanelDismissListener implements ColorSetter {
    final MailComposeActivity activity;

    PanelDismissListener(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void setColor(int nIn) {
        // Only code -3 acts. It hides the attachment panel and unchecks its box. The cc checkbox
        // is unchecked, but ccPanel's visibility is not changed here.
        if (nIn == -3) {
            if (activity.attachmentPanel.getVisibility() == View.VISIBLE) {
                CheckBox checkBox = (CheckBox) activity
                        .findViewById(R.id.mail_compose_check_attachment);
                checkBox.setChecked(false);
                activity.attachmentPanel.setVisibility(View.GONE);
            }
            if (activity.ccPanel.getVisibility() == View.VISIBLE) {
                activity.ccCheckBox.setChecked(false);
            }
        }
    }
}
