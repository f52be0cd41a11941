/*
 * Dialog action that cancels attachment uploads, returns resultCount as the "count" extra when it
 * is above 0, and then closes the compose screen.
 */
package com.lorvilix.fdmail.mailcompose;

import android.app.Activity;
import android.content.Intent;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class SaveAndFinishCallback implements DialogCallback {
final MailComposeActivity activity;

SaveAndFinishCallback(MailComposeActivity composeActivity) {
    super();
    activity = composeActivity;
}

@Override
public final void onAction() {
		// Uploads are cancelled before any result is set and before the activity finishes.
		activity.attachmentFragment.cancelUploads();
		// A result is set only when resultCount is above 0; finish runs either way.
		if (activity.resultCount > 0) {
			Intent intent = new Intent();
			intent.putExtra("count", activity.resultCount);
			activity.setResult(Activity.RESULT_OK, intent);
		}
        activity.finish();
}
}
