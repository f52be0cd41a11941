/*
 * Handles a pick in the dialog built by MailSettingsActivity.showOptionDialog. It marks the picked
 * row in the selection map shared with RadioOptionAdapter, saves the value and its index to
 * preferences, updates the summary text and the matching MyApplication field, then commits and
 * closes the dialog. kind 0 is the refresh interval and kind 1 is the mail limit.
 */
package com.lorvilix.fdmail.mailsettings;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.service.MailService;

import java.util.HashMap;
import java.util.Iterator;

final class LimitItemClickListener implements AdapterView.OnItemClickListener {
    private final MailSettingsActivity activity;
    private final HashMap selection;
    private final int kind;
    private final int[] values;
    private final TextView textView;
    private final Dialog dialog;

    LimitItemClickListener(final MailSettingsActivity activity, final HashMap selection, final int kind, final int[] values, final TextView textView, final Dialog dialog) {
        this.activity = activity;
        this.selection = selection;
        this.kind = kind;
        this.values = values;
        this.textView = textView;
        this.dialog = dialog;
    }

    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // Every existing key is set to false first, so only the picked row stays marked. Keys are
        // row positions as strings, the same form the adapter looks up.
        final Iterator iterator = this.selection.keySet().iterator();
        while (iterator.hasNext()) {
            this.selection.put(iterator.next(), false);
        }
        this.selection.put(String.valueOf(n), true);
        if (this.kind == 0) {
            this.activity.prefsEditor.putInt("SPACE_REFRESH", this.values[n]);
            this.activity.prefsEditor.putInt("SPACE_REFRESH_INDEX", n);
            this.textView.setText(this.values[n] + "分钟");
            // The refresh is rescheduled only when the interval actually changes. Picking a row
            // whose value already equals refreshSpace saves it but leaves the schedule alone.
            if (MyApplication.refreshSpace != this.values[n]) {
                MyApplication.refreshSpace = this.values[n];
                MailService.instance.scheduleRefresh();
            }
        }
        else if (this.kind == 1) {
            this.activity.prefsEditor.putInt("LIMIT_MAIL", this.values[n]);
            this.activity.prefsEditor.putInt("LIMIT_MAIL_INDEX", n);
            this.textView.setText(this.values[n] + "封");
            MyApplication.mailLimit = this.values[n];
        }
        // The commit runs for both kinds; for any other kind, only the selection map changes.
        this.activity.prefsEditor.commit();
        this.dialog.dismiss();
    }
}
