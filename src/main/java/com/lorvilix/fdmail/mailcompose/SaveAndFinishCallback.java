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
		activity.mailSaver.saveAll();
		// A result is set only when successCount is above 0; finish runs either way.
		if (activity.successCount > 0) {
			Intent intent = new Intent();
			intent.putExtra("count", activity.successCount);
			activity.setResult(Activity.RESULT_OK, intent);
		}
        activity.finish();
}
}
