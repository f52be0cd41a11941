/*
 * Takes the values chosen in a date-time dialog and writes them as text into the field that opened
 * the dialog. The text has the same yyyy-MM-dd HH:mm:ss shape that
 * MailAdvancedSearchActivity.onClickDate parses when the dialog is opened again.
 */
package com.lorvilix.fdmail.mailsearch;

import android.view.View;
import android.widget.EditText;

import lorvilix.esion.dialog.DateTimeCallback;

import java.text.DecimalFormat;

final class DateTimeFieldSetter extends DateTimeCallback {
	
	final MailAdvancedSearchActivity activity;
	
	private final View anchorView;
	
	/**
	 * The anchor is the clicked view that onClickDate passes in, and it is later cast to EditText.
	 */
	DateTimeFieldSetter(MailAdvancedSearchActivity activity, View anchor) {
		anchorView = anchor;
		this.activity = activity;
	}

	@Override
	public final void onDateTimeSelected(int year, int monthOfYear, int dayOfMonth, 
			int hourOfDay, int minute, int secondOfMinute) {
		// The "00" pattern pads each part to at least two digits, so 5 becomes 05 and 12 stays 12.
		// The year is appended without padding.
		DecimalFormat df = new DecimalFormat("00");
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("-").append(df.format(monthOfYear)).append("-")
				.append(df.format(dayOfMonth)).append(" ")
				.append(df.format(hourOfDay)).append(":")
				.append(df.format(minute)).append(":")
				.append(df.format(secondOfMinute));
		String dateTimeStr = sb.toString();
		
		// The cast needs the anchor to be an EditText; setText replaces whatever the field held
		// before.
		EditText editText = (EditText) anchorView;
		editText.setText(dateTimeStr);
	}

}
