/*
 * Main-thread handler that closes a feedback activity's progress dialog and shows the message
 * object as a short toast centred on screen.
 */
package lorvilix.esion.browser;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/******************************************************
 * Dismiss the progress dialog and show the message as a toast
 ******************************************************/
final class FeedBackHandler extends Handler {
	/**
	 * Held weakly so a pending message does not keep a finished activity alive; messages that
	 * arrive after it has been collected are dropped.
	 */
	WeakReference<FeedBackActivity> activityRef;

	public FeedBackHandler(FeedBackActivity activity) {
		activityRef = new WeakReference<FeedBackActivity>(activity);
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		FeedBackActivity activity = activityRef.get();
		if (activity == null)
			return;
		activity.progressDialog.dismiss();
		// The cast expects msg.obj to hold a String.
		Toast toast = Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
