/*
 * Checks the password typed into the dialog against the one stored in UserPrefs and marks the
 * dialog as shown or hidden by the result.
 */
package com.lorvilix.fdmail;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.lorvilix.util.UserPrefs;

final class PasswordDialogClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final EditText inputField;

	PasswordDialogClickListener(BaseActivity activity, EditText inputField) {
		this.activity = activity;
		this.inputField = inputField;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Trimming makes input of only spaces count as empty.
		String passwd = inputField.getText().toString().trim();
		// An empty entry and a wrong password both put a red error on the field, focus it and call
		// markDialogHidden; only an exact match calls markDialogShown.
		if (!passwd.isEmpty()) {//密码不为空
			if (passwd.equals(UserPrefs.getPassword(activity.context))) {
				BaseActivity.markDialogShown(dialog);
			} else {
				String errorMsg = activity.getResources().getString(
						R.string.account_pwd_error);
				SpannableString ss = new SpannableString(errorMsg);
				// 0xFFFF0000 is opaque red in ARGB, and the span covers the whole message from 0
				// to its length.
				ss.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				inputField.setError(ss);
				inputField.requestFocus();
				BaseActivity.markDialogHidden(dialog);
			}
		} else {
			String msg = activity.getResources().getString(
					R.string.policy_passwd_notnull);
			SpannableString ss = new SpannableString(msg);
			ss.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			inputField.setError(ss);
			inputField.requestFocus();
			BaseActivity.markDialogHidden(dialog);
		}
	}
}
