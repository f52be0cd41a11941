package lorvilix.esion.calendar;

final class LayoutReadyTask implements Runnable {

	final CalendarActivity calendarActivity;

	LayoutReadyTask(CalendarActivity calendaractivity) {
		super();
		calendarActivity = calendaractivity;
	}

	public final void run() {
		// busy-wait until the flipper has been laid out
		while (calendarActivity.viewFlipper.getHeight() == 0) {
			// An empty spin lets the compiler read the height once and never again.
			Thread.yield();
		}
		// Sent only once the height is non-zero, so the grid is built with real dimensions.
		calendarActivity.uiHandler.sendEmptyMessage(0);
	}
}
