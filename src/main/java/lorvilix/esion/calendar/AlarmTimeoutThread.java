/*
 * Background thread that waits 40 seconds after it starts, then stops AlarmActivity's sound and
 * vibration; unlike the dismiss button, it leaves the activity open.
 */
package lorvilix.esion.calendar;

final class AlarmTimeoutThread extends Thread {

	final AlarmActivity alarmActivity;

	AlarmTimeoutThread(AlarmActivity alarmactivity) {
		super();
		alarmActivity = alarmactivity;
	}

	public final void run() {
		try {
			Thread.sleep(40000L);
			if (alarmActivity.player != null) {
				alarmActivity.player.stop();
				alarmActivity.vibrator.cancel();
			} else if (alarmActivity.vibrator != null) {
				alarmActivity.vibrator.cancel();
			}
		} catch (InterruptedException interruptedexception) {
			interruptedexception.printStackTrace();
		}
	}
}
