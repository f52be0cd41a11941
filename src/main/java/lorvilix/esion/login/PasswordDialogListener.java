/*
 * Handles OK in the password dialog. A non-empty trimmed entry is saved as the tree password and a
 * LoginTask is run with it. An empty entry marks the field with an error and reopens the dialog
 * with its error flag set.
 */
package lorvilix.esion.login;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lorvilix.util.UserPrefs;

final class PasswordDialogListener implements DialogInterface.OnClickListener {
   private final EditText input;
   final LoginActivity activity;

   PasswordDialogListener(LoginActivity a, EditText i) {
      activity = a;
      this.input = i;
   }

   @Override
   public final void onClick(DialogInterface dialog, int whichButton) {
      String password = input.getText().toString().trim();
      if (!password.isEmpty()) {
         activity.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).edit()
              .commit();
         UserPrefs.setTreePassword(activity.activityContext, password.trim());
         new LoginTask(activity).execute(new String[]{password});
      } else {
         input.setError(LoginActivity.buildErrorText(activity));
         LoginActivity.showPasswordDialog(activity, true);
      }

   }
}
