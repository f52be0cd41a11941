/*
 * Checks the unlock dialog's trimmed input against UserPrefs.getPassword. A match restores the
 * dialog's showing flag, so the click closes it. An empty or wrong entry shows a red error on the
 * field, focuses it and clears the flag, so the dialog stays open for another try.
 */
package lorvilix.esion.core;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.lorvilix.util.UserPrefs;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {
	private final EditText passwordField;
	final BaseActivity activity;

	PasswordConfirmListener(BaseActivity activity, EditText passwordField) {
		this.activity = activity;
		this.passwordField = passwordField;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String password = passwordField.getText().toString().trim();
		if (!password.isEmpty()) {
			if (password.equals(UserPrefs.getPassword(activity.activityContext))) {
				BaseActivity.markDialogShowing(dialog);
			} else {
				String errorMessage = activity.getResources().getString(R.string.unlock_wrong_hint);
				SpannableString errorSpan = new SpannableString(errorMessage);
				// The color works out to 0xFFFF0000, opaque red: 255<<24 is 0xFF000000 and
				// (255<<16)&0xFF0000 is 0xFF0000. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
				errorSpan.setSpan(new ForegroundColorSpan((((255) << 24) | (((255) << 16) & 16711680))), 0, errorSpan.length(), 33);
				passwordField.setError(errorSpan);
				passwordField.requestFocus();
				BaseActivity.markDialogDismissed(dialog);
			}
		} else {
			String message = activity.getResources().getString(R.string.unlock_password_empty);
			SpannableString span = new SpannableString(message);
			span.setSpan(new ForegroundColorSpan((((255) << 24) | (((255) << 16) & 16711680))), 0, span.length(), 33);
			passwordField.setError(span);
			passwordField.requestFocus();
			BaseActivity.markDialogDismissed(dialog);
		}
	}
}
