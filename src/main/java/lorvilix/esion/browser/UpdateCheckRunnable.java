/*
 * Runs on the background thread started by DayChangeReceiver and passes the receiver's context to
 * HomeActivity.scheduleGuidePageCheck.
 */
package lorvilix.esion.browser;

import android.content.Context;

final class UpdateCheckRunnable implements Runnable {
	final DayChangeReceiver receiver;
	private final Context context;

	UpdateCheckRunnable(DayChangeReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		// 检查引导页更新
		HomeActivity.scheduleGuidePageCheck(this.context);
	}
}
