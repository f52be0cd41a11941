/*
 * Holds the row views of a RadioOptionAdapter item. It is stored as the row's tag, so recycled
 * rows skip the label and container lookups.
 */
package com.lorvilix.fdmail.mailsettings;

import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OptionViewHolder {
    final RadioOptionAdapter adapter;
    TextView label;
    RadioButton radioButton;
    RelativeLayout container;

    OptionViewHolder(RadioOptionAdapter radioOptionAdapter) {
        this.adapter = radioOptionAdapter;
    }
}
