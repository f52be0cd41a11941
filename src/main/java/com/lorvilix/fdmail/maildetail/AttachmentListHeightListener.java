package com.lorvilix.fdmail.maildetail;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lorvilix.fdmail.R;

final class AttachmentListHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MailDetailActivity activity;

    AttachmentListHeightListener(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onGlobalLayout() {
        int i;
        // Show at most three rows before the list scrolls
        if (this.activity.voiceAttachments.size() <= 3) {
            i = this.activity.voiceAttachments.size();
        } else {
            i = 3;
        }
        // Height is row height times min(count, 3), e.g. a 40px row with 5 recordings gives 120px;
        // no recordings gives 0. This runs on every layout pass.
        int dimensionPixelSize = this.activity.getResources().getDimensionPixelSize(R.dimen.mail_detail_top_attachment_height) * i;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.recipientListView.getLayoutParams();
        // Set only when it changes: setting it asks for another layout pass, which calls this again.
        if (layoutParams.height != dimensionPixelSize) {
            layoutParams.height = dimensionPixelSize;
            this.activity.recipientListView.setLayoutParams(layoutParams);
        }
    }
}
