/*
 * Item click handler for the home grid that turns a tap into navigation. It does nothing while
 * grid edit mode is on; otherwise it shows the search box, hides the keyboard and reads the tapped
 * item's label. Positions 0 and 1 open the login screen or run in-app actions depending on
 * AppConfig.debugFlagZ, positions 2 and 3 launch two fixed external packages with a stored TAG
 * extra, and any other position loads the label as a URL or, if it is blank, opens the
 * add-home-page screen.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.login.LoginActivity;

final class MenuItemClickListener
        implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    MenuItemClickListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Taps are ignored while edit mode, entered by EditModeLongClickListener, is active.
        boolean bool = this.activity.gridEditMode;
        if (bool)
            return;
        this.activity.showSearchBox();
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.urlEdit.getWindowToken(), 0);
        // The label doubles as the item's URL; it is read before branching because the
        // launch-failure dialogs and the final branch all use it.
        final String url = ((TextView) paramView.findViewById(R.id.itemText)).getText().toString();
        if ((paramInt == 0) || (paramInt == 1)) {
            if (!AppConfig.debugFlagZ) {
                // Without debugFlagZ, position 0 clears and position 1 sets the shared debugFlagB
                // before the login screen opens.
                if (paramInt == 0)
                    AppConfig.debugFlagB = false;
                else if (paramInt == 1)
                    AppConfig.debugFlagB = true;
                Intent localIntent1 = new Intent(this.activity, LoginActivity.class);
                this.activity.startActivity(localIntent1);
                return;
            }
            // With debugFlagZ set, position 0 shows the home toolbar and loads
            // AppConfig.functionOpenUrl, and position 1 calls fetchRemoteConfig.
            if (paramInt == 0) {
                this.activity.showHomeToolbar();
                this.activity.currentWebView.loadUrl(AppConfig.functionOpenUrl);
                return;
            }
            if (paramInt == 1) {
                this.activity.fetchRemoteConfig();
                return;
            }
        } else {
            if (paramInt == 2) {
                // getLaunchIntentForPackage returns null when the package has no launch activity,
                // so putExtra throws NullPointerException; the catch turns that, or a failed
                // startActivity, into a dialog whose confirm button downloads the label through
                // ReopenUrlClickListener.
                Intent localIntent3 = this.activity.getPackageManager().getLaunchIntentForPackage("lorvilix.wesion");
                try {
                    // TAG comes from the EsionHD_M preferences, defaulting to an empty string when
                    // absent.
                    localIntent3.putExtra("TAG", this.activity.getSharedPreferences("EsionHD_M", 32768).getString("TAG", ""));
                    this.activity.startActivity(localIntent3);
                } catch (Exception localException) {
                    localException.printStackTrace();
                    AlertDialog.Builder localObject = new AlertDialog.Builder(this.activity);
                    ((AlertDialog.Builder) localObject).setTitle(R.string.title_tip).setMessage(R.string.app_missing_download).setPositiveButton(R.string.dialog_cancel, null).setNegativeButton(R.string.title_sure, new ReopenUrlClickListener(this, url));
                    ((AlertDialog.Builder) localObject).create().show();
                }
            } else if (paramInt == 3) {
                // Same launch pattern for a second package, but on failure the confirm button
                // loads the label in the current web view through LoadUrlOnClickListener instead
                // of downloading it.
                Intent localIntent2 = this.activity.getPackageManager().getLaunchIntentForPackage("com.gkcity.seller");
                try {
                    localIntent2.putExtra("TAG", this.activity.getSharedPreferences("EsionHD_M", 32768).getString("TAG", ""));
                    this.activity.startActivity(localIntent2);
                } catch (Exception localException) {
                    localException.printStackTrace();
                    AlertDialog.Builder localObject = new AlertDialog.Builder(this.activity);
                    ((AlertDialog.Builder) localObject).setTitle(R.string.title_tip).setMessage(R.string.app_missing_open).setPositiveButton(R.string.dialog_cancel, null).setNegativeButton(R.string.title_sure, new LoadUrlOnClickListener(this, url));
                    ((AlertDialog.Builder) localObject).create().show();
                }
            } else if (url.trim().equals("")) {
                // A label that is empty after trimming opens AddHomePageActivity for a result,
                // with request code 0.
                Intent localIntent4 = new Intent(this.activity, AddHomePageActivity.class);
                this.activity.startActivityForResult(localIntent4, 0);
            } else {
                // Any other non-blank label is treated as a URL, with the web toolbar shown before
                // loading starts.
                this.activity.showWebToolbar();
                this.activity.currentWebView.loadUrl(url);
            }
        }

    }
}
