/*
 * Main mail settings screen. It has two pickers, for the refresh interval and the mail limit, two
 * check boxes that save themselves, and buttons that open compose, the operations screen, the
 * guide pages and logout. onCreate opens prefs and prefsEditor, and the listeners in this package
 * write through that same editor and commit on each change. Both pickers go through
 * showOptionDialog, whose kind argument (0 for refresh, 1 for the limit) selects the preference
 * keys used by LimitItemClickListener.
 */
package com.lorvilix.fdmail.mailsettings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.mailcompose.MailComposeActivity;
import com.ixretro.guidepage.GuidePageActivity;

import java.util.HashMap;

public class MailSettingsActivity extends BaseActivity {

    TextView limitText;
    int[] limitValues;
    /**
     * Maps row positions, as strings, to checked flags for the limit dialog. It is kept across
     * openings and shared with RadioOptionAdapter and LimitItemClickListener.
     */
    HashMap<String, Boolean> limitSelection = new HashMap<String, Boolean>();
    TextView spaceRefreshText;
    int[] spaceValues;
    HashMap<String, Boolean> spaceRefreshSelection = new HashMap<String, Boolean>();
    CheckBox quickRecordBox;
    CheckBox quickComposeBox;
    SharedPreferences prefs;
    /**
     * Must be set before any listener can fire; onCreate creates it before registering them.
     */
    SharedPreferences.Editor prefsEditor;

    private void showOptionDialog(int[] values, HashMap<String, Boolean> selection, TextView displayText, int kind) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.pop_mail_fragment_options, null);

        // Index of the last pick read from preferences; it defaults to row 0 for refresh and row 1
        // for the limit.
        int selectIndex = 0;

        if (kind == 0) {
            selectIndex = prefs.getInt("SPACE_REFRESH_INDEX", 0);
        } else if (kind == 1) {
            selectIndex = prefs.getInt("LIMIT_MAIL_INDEX", 1);
        }

        // Marks the stored row so the adapter checks it. This line never clears other keys;
        // LimitItemClickListener does that on each pick.
        selection.put(String.valueOf(selectIndex), true);

        ListView lvOption = (ListView) contentView.findViewById(R.id.option_list);
        lvOption.setOnItemClickListener(new LimitItemClickListener(this, selection, kind, values, displayText, dialog));

        if (kind == 0) {
            RadioOptionAdapter adapter = new RadioOptionAdapter(this, values, selection, 0);
            lvOption.setAdapter(adapter);
        } else if (kind == 1) {
            RadioOptionAdapter adapter = new RadioOptionAdapter(this, values, selection, 1);
            lvOption.setAdapter(adapter);
        }

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();
        // The dialog takes 75% of the screen width, for example 810 px on a display 1080 px wide.
        lp.width = (int) (d.widthPixels * 0.75);
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

    public void onClickCompose(View v) {
        Intent intent = new Intent(this, MailComposeActivity.class);
        startActivityForResult(intent, 1);
    }

    public void onClickComposeMailSetting(View v) {
    }

    public void onClickFunctionIntroduction(View v) {
    }

    public void onClickFunctionWizard(View v) {
        Intent intent = new Intent(context, GuidePageActivity.class);
        int[] imageId = new int[]{R.drawable.screen_wizard_setup1, R.drawable.screen_wizard_setup2,
                R.drawable.screen_wizard_setup3, R.drawable.screen_wizard_setup4};
        String[] imageIdstring = new String[imageId.length];
        for (int i = 0; i < imageId.length; i++) {
            imageIdstring[i] = "drawable://" + imageId[i];
        }
        intent.putExtra("guidearray", imageIdstring);
        startActivityForResult(intent, 8);
    }

    public void onClickLimit(View v) {
        showOptionDialog(limitValues, limitSelection, limitText, 1);
    }

    public void onClickOperateMailSetting(View v) {
        Intent intent = new Intent(context, MailOpsSettingsActivity.class);
        // Back-button label for MailOpsSettingsActivity, which reads the back extra.
        intent.putExtra("back", "设置");
        startActivityForResult(intent, 6);
    }

    public void onClickOut(View v) {
        // Logout happens only through LogoutCallback on the first button; the second button is
        // shown with no callback.
        new DialogBuilder(context)
                .setTitle(R.string.dlg_logout_title)
                .setMessage(R.string.dlg_logout_message)
                .showSecondButton()
                .setFirstButton(new LogoutCallback(this))
                .show();
    }

    public void onClickRefreshSpace(View v) {
        showOptionDialog(spaceValues, spaceRefreshSelection, spaceRefreshText, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_settings);
        activityStack.add(this);

        prefs = getSharedPreferences("FDMAIL", Context.MODE_APPEND);
        prefsEditor = prefs.edit();

        spaceValues = getResources().getIntArray(R.array.space_refresh_values);
        limitValues = getResources().getIntArray(R.array.mail_limit_values);

        spaceRefreshText = (TextView) findViewById(R.id.space_refresh_text);
        limitText = (TextView) findViewById(R.id.limit_text);

        // The summary shows the stored value, or the current MyApplication value when nothing is
        // stored yet.
        spaceRefreshText.setText(prefs.getInt("SPACE_REFRESH", MyApplication.refreshSpace) + "分钟");
        limitText.setText(prefs.getInt("LIMIT_MAIL", MyApplication.mailLimit) + "封");

        quickRecordBox = (CheckBox) findViewById(R.id.check_quick_record);
        // The state is set before the listener is attached, so loading it does not trigger a write
        // back to preferences.
        quickRecordBox.setChecked(prefs.getBoolean("QUICK_RECORD", true));
        quickRecordBox.setOnCheckedChangeListener(new RecordCheckListener(this));

        quickComposeBox = (CheckBox) findViewById(R.id.check_quick_compose);
        // The tip text is styled grey and smaller, then appended after the check box's own label.
        CharSequence tipText = getText(R.string.mail_settings_quick_compose_tip);
        SpannableString ss = new SpannableString(tipText);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_text_hint)), 0, tipText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.drawer_menu_item_tip_textsize)), 0,
                tipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        quickComposeBox.append(ss);
        quickComposeBox.setChecked(prefs.getBoolean("QUICK_COMPOSE", false));
        quickComposeBox.setOnCheckedChangeListener(new ComposeCheckListener(this));



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

}
