/*
 * Runs once on the Timer thread 30 seconds after start(), removing location updates before it
 * reports the timeout to the current callback.
 */
package lorvilix.esion.image;

import java.util.TimerTask;

/** 
 * 定位超时：停止定位并通知回调
 */
final class LocationTimeoutTask extends TimerTask {
	
	final LocationHelper loc;
	
	LocationTimeoutTask(LocationHelper loc) {
		super();
		this.loc = loc;
	}

	@Override
	public void run() {
		loc.stop();
		loc.callback.onTimeout();
	}
}
