/*
 * On each global layout pass, sizes the attachment list to fit the attachment count in
 * fixed-height rows, capped at three rows.
 */
package com.lorvilix.fdmail.mailcompose;

import android.widget.LinearLayout;
import android.view.ViewTreeObserver;

import com.lorvilix.fdmail.R;

final class AttachmentLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final MailComposeActivity activity;

	AttachmentLayoutListener(MailComposeActivity composeActivity) {
		super();
		activity = composeActivity;
	}

	@Override
	public final void onGlobalLayout() {
		// 设置附件列表高度取决于itemHeight,而itemHeight为固定高度
		int row = (activity.attachments.size() <= 3) ? activity.attachments
				.size() : 3;
		// Example: five attachments give row 3, so the height is three item heights; one
		// attachment gives one item height and none gives 0.
		int totalHeight = activity.getResources().getDimensionPixelSize(
				R.dimen.efr_attachment_item_height)
				* row;
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) activity.attachmentList
				.getLayoutParams();
		// Set only when it changes: setting it asks for another layout pass, which calls this again.
		if (linearParams.height != totalHeight) {
			linearParams.height = totalHeight;
			activity.attachmentList.setLayoutParams(linearParams);
		}
	}
}
