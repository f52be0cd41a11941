/*
 * Handles OK in the triple-password dialog: a non-empty trimmed entry is saved and a new
 * LoginTask2 is started, while an empty entry reopens the dialog with an error.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;
import android.widget.EditText;

import lorvilix.esion.R;

import com.lorvilix.util.UserPrefs;

/**
 * <pre>
 * 描述:三重密码输入框的确认按钮
 * </pre>
 */

final class PasswordDialogClickListener implements DialogInterface.OnClickListener {
    final LoginTask2 owner;
    private final EditText passwordField;

    PasswordDialogClickListener(LoginTask2 owner, EditText passwordField) {
        this.owner = owner;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String password = passwordField.getText().toString().trim();
        if (!password.isEmpty()) {
            // Saved before execute because the new task reads it in onPreExecute; the "3" argument
            // makes tryLogin use it.
            UserPrefs.setTreePassword(owner.context, password.trim());
            new LoginTask2(owner.context, owner.callback).execute(new String[]{"3"});
        } else {
            passwordField.setError(owner.getColoredText(R.string.error_empty_pwd3));
            owner.showPasswordDialog(true);
        }
    }
}
