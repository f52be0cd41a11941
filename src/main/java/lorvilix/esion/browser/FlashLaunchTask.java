/*
 * Runnable for the splash activity that copies the launch intent's extras onto a new HomeActivity
 * intent, so data passed at launch reaches the home screen, then finishes the splash so it is not
 * left on the back stack.
 */
package lorvilix.esion.browser;

import android.content.Intent;

/*****************************************************************************
 * Start HomeActivity with the launch extras and close the splash screen
 *****************************************************************************/
final class FlashLaunchTask implements Runnable {
	final FlashActivity activity;

	FlashLaunchTask(FlashActivity activityRef) {
		this.activity = activityRef;
	}

	public void run() {
		Intent startIntent = new Intent(activity, HomeActivity.class);
		startIntent.putExtras(activity.getIntent());
		activity.startActivity(startIntent);
		activity.finish();
	}
}
