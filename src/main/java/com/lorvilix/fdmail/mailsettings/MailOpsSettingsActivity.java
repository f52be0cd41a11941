/*
 * Lets the user choose up to three mail operations from a list of section headers and checkable
 * rows. createOption loads each row's state from the FDMAIL preferences. onItemClick toggles rows
 * in memory and caps the checked set held in selectedItems. onClickComplete writes the states
 * back. A showcase hint is posted shortly after creation and removed by the first row click or
 * scroll.
 */
package com.lorvilix.fdmail.mailsettings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.adapter.ItemAdapter;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.item.ListItem;
import com.lorvilix.fdmail.mailsettings.items.CheckableItem;
import com.lorvilix.fdmail.mailsettings.items.MailSetting;
import com.lorvilix.fdmail.mailsettings.items.TextItem;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.ArrayList;
import java.util.List;

public class MailOpsSettingsActivity extends SlidingBaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Read by OpsShowcaseRunnable to find the row the hint points at.
     */
    ListView listView;
    /**
     * The current hint, or null once it is removed. OpsShowcaseRunnable creates it; onItemClick
     * and OpsScrollListener remove it.
     */
    ShowcaseView showcaseView;
    private ItemAdapter adapter;
    /**
     * Rows currently checked; its size enforces the limit of three.
     */
    private List<MailSetting> selectedItems = new ArrayList<MailSetting>();

    /**
     * Reads the checked state using label as the key, with defaultChecked as the fallback, and
     * adds the setting to selectedItems when it is checked.
     */
    private MailSetting createOption(String label, int titleResId, boolean defaultChecked, int iconResId) {
        SharedPreferences settings = getSharedPreferences("FDMAIL",
                Context.MODE_APPEND);
        boolean checked = settings.getBoolean(label, defaultChecked);
        MailSetting setting = new MailSetting();
        setting.setLabel(label);
        setting.setTitleResId(titleResId);
        setting.setChecked(checked);
        setting.setIconResId(iconResId);
        if (checked) {
            selectedItems.add(setting);
        }
        return setting;
    }

    public void onClickComplete(View v) {

        // Persists each checkable row and skips the headers. Unchecked rows are written too, so a
        // stored false overrides a true default on the next load.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object obj = adapter.getItem(i);
            if (obj instanceof CheckableItem) {
                MailSetting setting = ((CheckableItem) obj).getSetting();
                SharedPreferences settings = getSharedPreferences("FDMAIL", Context.MODE_APPEND);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(setting.getLabel(), setting.isChecked());
                // OPS_MARK is also stored with its resolved title string as the key, in addition
                // to its label.
                if (setting.getLabel().equalsIgnoreCase("OPS_MARK")) {
                    String label = getResources().getString(setting.getTitleResId());
                    editor.putBoolean(label, setting.isChecked());
                }
                editor.commit();
            }
        }

        // Leaving the screen any other way keeps the toggles only in memory, so nothing is saved.
        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mail_ops_settings);
        activityStack.add(this);

        listView = (ListView) findViewById(R.id.list_view);

        // With default values, OPS_SIGN, OPS_DEL and OPS_MARK start checked. A fresh install
        // therefore already has three selected, and one must be unchecked before another can be
        // checked.
        List<ListItem> data = new ArrayList<ListItem>();
        data.add(new TextItem(R.string.mail_settings_ops_mark_title));
        // Adapter row 1 is the first checkable row, the one OpsShowcaseRunnable highlights while
        // the list is unscrolled.
        data.add(new CheckableItem(createOption("OPS_SIGN", R.string.mail_settings_ops_mark_title, true,
                R.drawable.icon_flag_red)));
        data.add(new TextItem(R.string.mail_settings_ops_del_title));
        data.add(new CheckableItem(createOption("OPS_DEL", R.string.mail_delete, true, R.drawable.icon_delete)));
        data.add(new CheckableItem(createOption("OPS_COM_DEL", R.string.mail_complete_delete, false,
                R.drawable.icon_delete_completely)));
        data.add(new TextItem(R.string.mail_settings_ops_reply_def));
        data.add(new CheckableItem(createOption("OPS_REPLY", R.string.mail_reply, false, R.drawable.icon_sender)));
        data.add(new CheckableItem(createOption("OPS_REPLY_ALL", R.string.mail_reply_all, false,
                R.drawable.icon_reply_all)));
        data.add(new CheckableItem(createOption("OPS_FORWARD", R.string.mail_forward, false,
                R.drawable.icon_paper_plane)));
        data.add(new CheckableItem(createOption("OPS_KEEP", R.string.mail_keep, false, R.drawable.icon_sign_in)));
        data.add(new TextItem(R.string.mail_settings_ops_mark_def));
        data.add(new CheckableItem(createOption("OPS_MARK", R.string.mail_settings_ops_mark_def, true, R.drawable.icon_sign)));

        adapter = new ItemAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Button back = (Button) findViewById(R.id.btnBack);
        if (back != null) {
            Intent intent = getIntent();
            // A caller can pass a back-button title in the back extra; null or empty keeps the
            // layout's text.
            String title = intent.getStringExtra("back");
            if (title != null && !title.isEmpty()) {
                back.setText(title);
            }
        }

        // The delay lets the list lay out its rows before the hint looks up child 1.
        listView.postDelayed(new OpsShowcaseRunnable(this), 300);

        listView.setOnScrollListener(new OpsScrollListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row click first takes the hint off the window decor and drops the reference.
        if (showcaseView != null) {
            showcaseView.b();
            ViewGroup rootView = (ViewGroup) (this.getWindow().getDecorView());
            rootView.removeView(showcaseView);
            showcaseView = null;
        }

        Object obj = adapter.getItem(position);
        if (obj instanceof CheckableItem) {
            MailSetting setting = ((CheckableItem) obj).getSetting();
            // The flip is applied first and undone below if it would exceed the limit.
            boolean checked = !setting.isChecked();
            setting.setChecked(checked);
            if (checked) {
                // For example, with three rows checked, checking a fourth shows the dialog and
                // reverts that row to unchecked, so selectedItems stays at three.
                if (selectedItems.size() == 3) {
                    new DialogBuilder(context)
                            .setTitle("提示")
                            .setMessage("最多只能配置三项操作")
                            .setFirstButton((DialogCallback) null)
                            .show();
                    setting.setChecked(false);
                } else {
                    selectedItems.add(setting);
                }
            } else {
                selectedItems.remove(setting);
            }
            // Redraws the rows so their check marks match the changed settings.
            adapter.notifyDataSetChanged();
        }
    }
}
