/*
 * Turns the values picked in a DateTimeCallback into text of the form year-MM-dd HH:mm:ss. It then
 * posts a DateTimePickerCallback so the page gets the text on the web view's thread.
 */
package lorvilix.esion.views;

import java.text.DecimalFormat;

import lorvilix.esion.dialog.DateTimeCallback;

final class DateTimePickerListener extends DateTimeCallback {
	final TitleBarWebView.EsionPTA picker;

	DateTimePickerListener(TitleBarWebView.EsionPTA picker) {
		super();
		this.picker = picker;
	}

	@Override
	public final void onDateTimeSelected(int year, int month, int day,
			int hour, int minute, int second) {
		// "00" pads to two digits, so 2024, 3, 5, 9, 7, 0 gives "2024-03-05 09:07:00"; the year is
		// appended unpadded.
		DecimalFormat df = new DecimalFormat("00");
		StringBuffer sb = new StringBuffer();
		sb.append(year)
		  .append("-").append(df.format(month))
		  .append("-").append(df.format(day))
		  .append(" ").append(df.format(hour))
		  .append(":").append(df.format(minute))
		  .append(":").append(df.format(second));
		String result = sb.toString();
		picker.webView.post(new DateTimePickerCallback(this, result));
	}
}
