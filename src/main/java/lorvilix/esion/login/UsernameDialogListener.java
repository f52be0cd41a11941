/*
 * Handles OK in LoginAsyncTask's secondary-password dialog by saving the entry and retrying the
 * login, or by reopening the dialog if the entry is empty.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorvilix.fdmail.R;
import com.lorvilix.util.UserPrefs;

final class UsernameDialogListener implements DialogInterface.OnClickListener {
   private final EditText input;
   final LoginAsyncTask task;

   UsernameDialogListener(LoginAsyncTask t, EditText i) {
      task = t;
      input = i;
   }

   @Override
   public final void onClick(DialogInterface dialog, int whichButton) {
      String password = input.getText().toString().trim();
      if (!password.isEmpty()) {
         // The password must be saved before the new task runs: its onPreExecute reads the
         // password from preferences, and the "3" argument selects it.
         UserPrefs.setTreePassword(task.context, password.trim());
         new LoginAsyncTask(task.context, task.callback).execute(new String[]{"3"});
      } else {
         // Empty input reopens the dialog with its error flag set.
         input.setError(task.getColoredText(R.string.error_password_required));
         task.showPasswordDialog(true);
      }
   }
}
