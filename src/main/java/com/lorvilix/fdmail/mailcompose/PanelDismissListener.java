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
        // Only code -3 acts. It hides the attachment panel and unchecks its box. The recordings
        // list is closed by unchecking its box.
        if (nIn == -3) {
            if (activity.attachmentPanel.getVisibility() == View.VISIBLE) {
                CheckBox checkBox = (CheckBox) activity
                        .findViewById(R.id.efr_attachment);
                checkBox.setChecked(false);
                activity.attachmentPanel.setVisibility(View.GONE);
            }
            if (activity.attachmentList.getVisibility() == View.VISIBLE) {
                activity.allAttachmentsCheck.setChecked(false);
            }
        }
    }
}
