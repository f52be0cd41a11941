/*
 * Login callback that shows the cookie failure dialog with the returned message when login fails;
 * success does nothing.
 */
package com.lorvilix.fdmail;

import lorvilix.esion.login.LoginCallback;

final class LoginResultCallback implements LoginCallback {
	final BaseActivity activity;

	LoginResultCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoginResult(boolean success, String msg) {
		if (!success) {
			activity.showCookieFailureDialog(msg);
		}
	}
}
