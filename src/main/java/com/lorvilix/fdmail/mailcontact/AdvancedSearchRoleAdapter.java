/*
 * Spinner adapter for the advanced search screen. Its drop-down rows show a label and a radio
 * button, and only the row that matches the spinner's current selection has its button checked.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

final class AdvancedSearchRoleAdapter extends ArrayAdapter<String> {
    final MailContactAdvancedSearchActivity activity;

    AdvancedSearchRoleAdapter(MailContactAdvancedSearchActivity mailActivity, Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        activity = mailActivity;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored, so a reused view can
        // never keep an old checked state. Labels come from activity.sortValues, not from the
        // items passed to the constructor, so sortValues must cover every position of that array.
        View itemView = activity.getLayoutInflater().inflate(R.layout.mail_contact_advsearch_sort_list, parent, false);
        TextView label = (TextView) itemView.findViewById(R.id.item_sort_name);
        RadioButton button = (RadioButton) itemView.findViewById(R.id.item_sort_selector);
        label.setText(activity.sortValues[position]);
        if (activity.sortSpinner.getSelectedItemPosition() == position) {
            button.setChecked(true);
        }
        return itemView;
    }
}
