/*
 * On every toggle, saves the quick-record check box state under QUICK_RECORD through the settings
 * activity's shared editor and commits at once.
 */
package com.lorvilix.fdmail.mailsettings;

import android.widget.CompoundButton;

final class RecordCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MailSettingsActivity activity;

    RecordCheckListener(MailSettingsActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        this.activity.prefsEditor.putBoolean("QUICK_RECORD", b);
        this.activity.prefsEditor.commit();
    }
}
