/*
 * Shows the about preferences screen. When the user has turned off following the system
 * brightness, it first applies the app's own saved screen brightness, then goes fullscreen if
 * AppConfig.pendingFlag is set. Finally it fills in the version entry and hands clicks on the
 * update entry to UpdateCheckListener.
 */
package lorvilix.esion.browser;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.WindowManager;

import lorvilix.esion.core.AppConfig;

public class AboutActivity extends PreferenceActivity
{
    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.about);
        SharedPreferences preferences = getSharedPreferences("EsionHD_M", 32768);
        // Fallback brightness, kept only when the system setting cannot be read and no saved value
        // exists.
        float f = 0.5F;
        if (!preferences.getBoolean("ISFOLLOWSYSTEM", true))
        {
            try
            {
                int i = Settings.System.getInt(getContentResolver(), "screen_brightness");
                // System brightness runs 0–255, so 128 becomes about 0.502 on the window's 0–1
                // scale.
                f = i / 255.0F;
            }
            catch (Settings.SettingNotFoundException e)
            {
                e.printStackTrace();
            }
            // A saved SCREENBRIGHTNESS value wins; the system-derived value only serves as its
            // default.
            f = preferences.getFloat("SCREENBRIGHTNESS", f);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = f;
            getWindow().setAttributes(layoutParams);
        }
        if (AppConfig.pendingFlag)
            getWindow().setFlags(1024, 1024);
        getPreferenceScreen().findPreference("info_version").setSummary("版本号：2.2.1");
        getPreferenceScreen().findPreference("info_update").setOnPreferenceClickListener(new UpdateCheckListener(this));
    }
}
