/*
 * Runnable that gives a date-time string to the page's dateTimePickerCallBack. The string goes
 * into the quotes as is; DateTimePickerListener builds it from digits, dashes, a space and colons.
 */
package lorvilix.esion.views;

final class DateTimePickerCallback implements Runnable {
	final DateTimePickerListener listener;
	private final String dateTime;

	DateTimePickerCallback(DateTimePickerListener listener, String dateTime) {
		this.listener = listener;
		this.dateTime = dateTime;
	}

	@Override
	public final void run() {
		listener.picker.webView.loadUrl("javascript:dateTimePickerCallBack('" + dateTime + "')");
	}
}
