/*
 * Shows int option values as radio rows in the settings dialog. A row is checked when the
 * selection map, shared with MailSettingsActivity and LimitItemClickListener, holds true for the
 * row's position as a string. getView fills in false for missing positions, so after a full render
 * every position has an entry.
 */
package com.lorvilix.fdmail.mailsettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

import java.util.HashMap;

final class RadioOptionAdapter extends BaseAdapter {
    final MailSettingsActivity activity;
    HashMap<String, Boolean> selections;
    int kind;
    int[] values;

    public RadioOptionAdapter(MailSettingsActivity mailSettingsActivity,
                              int[] values, HashMap selections, int kind) {
        this.activity = mailSettingsActivity;
        this.values = values;
        this.selections = selections;
        this.kind = kind;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is created on each call but replaced by the tag when the row is recycled.
        OptionViewHolder optionViewHolder = new OptionViewHolder(this);
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.list_item_option, null);
            optionViewHolder.label = (TextView) convertView.findViewById(R.id.option_label);
            optionViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.option_layout);
            convertView.setTag(optionViewHolder);
        } else {
            optionViewHolder = (OptionViewHolder) convertView.getTag();
        }

        // The radio button is looked up on every call, including recycled rows.
        optionViewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.option_radio_button);
        // The label is the bare number; units appear only in the activity's summary text.
        optionViewHolder.label.setText(new StringBuilder(String.valueOf(values[position])).toString());

        boolean bStatus = false;
        // The null check comes first because unboxing a missing entry would throw a
        // NullPointerException.
        if (selections.get(String.valueOf(position)) != null && selections.get(String.valueOf(position))) {
            bStatus = true;

        } else {
            selections.put(String.valueOf(position), false);
        }

        optionViewHolder.radioButton.setChecked(bStatus);
        return convertView;

    }
}
