/*
 * Login callback that calls HomeActivity's static loginSucceeded on success, and otherwise shows
 * the returned message to the user through the activity's showToast.
 */
package lorvilix.esion.browser;

import lorvilix.esion.login.LoginCallback;

final class ReplyCallback implements LoginCallback {
    final HomeActivity activity;

    ReplyCallback(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    @Override
    public final void onLoginResult(boolean paramBoolean, String paramString) {
        if (paramBoolean) {
            HomeActivity.loginSucceeded();
            return;
        }
        this.activity.showToast(paramString);
    }
}
