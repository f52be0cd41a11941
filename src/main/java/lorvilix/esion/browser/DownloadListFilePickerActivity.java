/*
 * Hosts two tabs in an AnimTabHost, a download list and a file picker, and uses a pair of radio
 * buttons as the visible tab switcher. Before it builds the tabs, it can override the window
 * brightness from stored preferences and switch to fullscreen when a global flag asks for it. The
 * download tab starts selected. After creation, tab changes go to DownloadTabListener, which
 * receives this activity; the tab host, both tab views and both radio buttons are left outside
 * private scope.
 */
package lorvilix.esion.browser;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import lorvilix.esion.component.FilePickerActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.AnimTabHost;

public class DownloadListFilePickerActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_file_tab);

        SharedPreferences preferences = getSharedPreferences("EsionHD_M", MODE_APPEND);
        // The brightness override runs only when the user has turned off following the system
        // setting. That preference defaults to true, so with no saved value the window keeps the
        // system brightness.
        if (!preferences.getBoolean("ISFOLLOWSYSTEM", true)) {

            float value = 0.5f;
            try {
                //获取系统亮度
                int brightness = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
                // The system setting uses a 0–255 scale, while LayoutParams.screenBrightness takes
                // 0–1. For example, 128 becomes 128/255 ≈ 0.502. If the setting is missing, value
                // stays at 0.5.
                value = brightness/255f;

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // The value derived from the system is only the fallback; a stored SCREENBRIGHTNESS
            // value takes precedence.
            float bright = preferences.getFloat("SCREENBRIGHTNESS", value);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = bright;
            getWindow().setAttributes(lp);
        }

        if(AppConfig.pendingFlag){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        downloadRadio = (RadioButton) findViewById(R.id.radio_button0);
        fileRadio = (RadioButton) findViewById(R.id.radio_button1);
        
        downloadRadio.setText(R.string.title_download_manager);
        fileRadio.setText(R.string.title_file_manager);
        // The download tab view gets the white background and the file tab view stays transparent.
        // This matches the starting state set below, where the download tab is current and its
        // radio button is checked.
        downloadTabView=findViewById(R.id.download_tab_view);
        downloadTabView.setBackgroundColor(Color.WHITE);
        fileTabView=findViewById(R.id.file_tab_view);
        fileTabView.setBackgroundColor(Color.TRANSPARENT);

        // The cast requires the layout's tab host to be an AnimTabHost; any other class throws
        // ClassCastException here.
        tabHost = (AnimTabHost) getTabHost();
        resources = this.getResources();

        // Both tabs reuse the intent and tabSpec fields. Each addTab must run before the fields
        // are overwritten for the next tab.
        intent = new Intent().setClass(this, DownloadListActivity.class);
        tabSpec = tabHost
                .newTabSpec("DownloadListActivity")
                .setIndicator(resources.getString(R.string.title_download_manager), null).setContent(intent);

        tabHost.addTab(tabSpec);

        intent = new Intent().setClass(this, FilePickerActivity.class);
        tabSpec = tabHost.newTabSpec("FilePickerActivity")
                .setIndicator(resources.getString(R.string.title_file_manager), null).setContent(intent);
        tabHost.addTab(tabSpec);

        // This tag must equal the one passed to newTabSpec for the download tab, or no tab is
        // selected by it.
        tabHost.setCurrentTabByTag("DownloadListActivity");

        downloadRadio.setChecked(true);
        fileRadio.setChecked(false);

        // The listener is attached after the initial setChecked calls, so setting the default
        // selection does not trigger a tab switch.
        radioGroup.setOnCheckedChangeListener(new DownloadTabListener(
                this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private Resources resources;
    private Intent intent;
    AnimTabHost tabHost;
    private TabHost.TabSpec tabSpec;
    View downloadTabView;
    View fileTabView;
    private RadioGroup radioGroup;
    protected RadioButton downloadRadio;
    protected RadioButton fileRadio;
}
