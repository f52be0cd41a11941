/*
 * Item click handler for the bottom popup menu: the tapped position chooses one action on the
 * activity, its current web view or the shared AppConfig state, and the popup is dismissed
 * afterwards for every position. Position 4 toggles fullscreen through AppConfig.fullScreenMode or
 * pendingFlag, persisting the flag on one branch; position 7 stores an encryption flag before
 * asking to exit. Positions outside 0 to 7 only dismiss the popup.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.login.LoginActivity;

final class MenuClickListener
        implements AdapterView.OnItemClickListener {
    final HomeActivity activity;
    private final MenuAdapter adapter;

    MenuClickListener(HomeActivity paramHomeActivity, MenuAdapter paramMenuAdapter) {
        this.activity = paramHomeActivity;
        this.adapter = paramMenuAdapter;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Positions are fixed row indexes, so the cases depend on the menu adapter keeping its row
        // order.
        switch (paramInt) {
            case 0:
                this.activity.openBookmarksHistory();
                break;
            case 1:
                // Title and URL are read at tap time, so the bookmark form is prefilled with
                // whatever page the current web view shows now.
                this.activity.openAddBookmark("添加书签", this.activity.currentWebView.getTitle(), this.activity.currentWebView.getUrl());
                break;
            case 2:
                this.activity.openAddHomePage(this.activity.currentWebView.getTitle(), this.activity.currentWebView.getUrl());
                break;
            case 3:
                this.activity.currentWebView.reload();
                break;
            case 4: {
                String url = this.activity.currentWebView.getUrl();
                // A null current URL never equals the last URL, so it falls to the pendingFlag
                // branch below.
                if (this.activity.currentWebView.getLastUrl().equalsIgnoreCase(url)) {
                    // Trace: modes 0 and 2 become 3 and exit fullscreen; any other mode, such as 1
                    // or 3, becomes 2 and enters, so repeated taps alternate between 2 and 3.
                    if ((AppConfig.fullScreenMode != 2) && (AppConfig.fullScreenMode != 0)) {
                        AppConfig.fullScreenMode = 2;
                        this.activity.enterFullScreen();
                    } else if ((AppConfig.fullScreenMode != 3) && (AppConfig.fullScreenMode != 1)) {
                        AppConfig.fullScreenMode = 3;
                        this.activity.exitFullScreen();
                    }
                } else {
                    // Otherwise the shared pendingFlag is flipped and sets the direction: false
                    // becomes true and enters fullscreen, true becomes false and exits.
                    AppConfig.pendingFlag = !AppConfig.pendingFlag;
                    if (AppConfig.pendingFlag)
                        this.activity.enterFullScreen();
                    else
                        this.activity.exitFullScreen();
                    // The adapter is refreshed after the flip, and the new flag is committed under
                    // ISFULLSCREEN in the EsionHD_M preferences; commit writes synchronously.
                    this.adapter.notifyDataSetChanged();
                    SharedPreferences.Editor editor = this.activity.getSharedPreferences("EsionHD_M", 32768).edit();
                    editor.putBoolean("ISFULLSCREEN", AppConfig.pendingFlag);
                    editor.commit();
                }
                break;
            }
            case 5:
                this.activity.openDownloadList();
                break;

            case 6:
                // With debugFlagZ set, a logout confirmation built on the static
                // HomeActivity.appContext is shown; the positive button carries the cancel text
                // and does nothing, while the negative button carries the confirm text and runs
                // LogoutClickListener.
                if (AppConfig.debugFlagZ) {
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(HomeActivity.appContext);
                    localBuilder.setTitle(R.string.logout_title);
                    localBuilder.setMessage("您确定要退出EAP系统吗？");
                    localBuilder.setPositiveButton(R.string.dialog_cancel, null);
                    localBuilder.setNegativeButton(R.string.title_sure, new LogoutClickListener(this));
                    localBuilder.create().show();
                }
                else {
                    // Without debugFlagZ the login screen opens directly, with no confirmation.
                    Intent localIntent = new Intent(this.activity, LoginActivity.class);
                    this.activity.startActivity(localIntent);
                }

                break;

            case 7: {
                // ISENCRYPT is committed synchronously before confirmExit runs, so the flag is
                // stored whatever that call does next.
                SharedPreferences.Editor editor = this.activity.getSharedPreferences("EsionHD_M", 32768).edit();
                editor.putBoolean("ISENCRYPT", true);
                editor.commit();
                this.activity.confirmExit();
                break;
            }
        }
        // Reached after every case, unmatched positions included, so the popup closes on any tap.
        this.activity.bottomMenuPopup.dismiss();
    }
}
