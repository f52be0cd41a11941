/*
 * A list row that shows one MailSetting as an icon, a title and a check mark. createView copies
 * the setting's values into a newly inflated item_choose layout, and getSetting returns that same
 * setting object so callers can read or change it.
 */
package com.lorvilix.fdmail.mailsettings.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.item.ListItem;

public final class CheckableItem
        implements ListItem {
    public CheckableItem(MailSetting paramMailSetting) {
        this.setting = paramMailSetting;
    }

    @Override
    public final View createView(Context paramContext, LayoutInflater paramLayoutInflater) {
        // Values are copied once, here, so a later setChecked on the setting does not change a row
        // that already exists; only a new createView call shows the new state.
        View localView = paramLayoutInflater.inflate(R.layout.item_choose, null);
        CheckedTextView localCheckedTextView = (CheckedTextView) localView.findViewById(R.id.contact_ischoosed);
        TextView localTextView = (TextView) localView.findViewById(R.id.contact_name);
        localTextView.setText(this.setting.titleResId);
        localCheckedTextView.setChecked(this.setting.checked);
        localTextView.setCompoundDrawablesWithIntrinsicBounds(this.setting.iconResId, 0, 0, 0);
        localCheckedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_check, 0);
        return localView;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    public final MailSetting getSetting() {
        return this.setting;
    }

    private MailSetting setting;
}
