/*
 * Adapter for the query-type spinner of the advanced search screen. It works like the mail-type
 * adapter: plain rows when closed, and in the drop-down a row from listitem_mailtype with the name
 * and a radio button that marks the current choice.
 */
package com.lorvilix.fdmail.mailsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

final class QueryTypeSpinnerAdapter extends ArrayAdapter<String> {

	final MailAdvancedSearchActivity activity;
	
	QueryTypeSpinnerAdapter(MailAdvancedSearchActivity activity, Context context, String[] objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		this.activity = activity;
	}
	
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.listitem_mailtype, parent, false);
		TextView textview = (TextView) view.findViewById(R.id.mail_type_label);
		RadioButton radioButton = (RadioButton) view.findViewById(R.id.mail_type_image);
		textview.setText(activity.queryTypeNames[position]);
		// The radio button is checked only where the position matches the spinner's current
		// selection.
		if (activity.queryTypeSpinner.getSelectedItemPosition() == position)
			radioButton.setChecked(true);
		return view;
	}

}
