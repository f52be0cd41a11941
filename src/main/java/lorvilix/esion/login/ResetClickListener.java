/*
 * Opens the activity's verification-code dialog, whichever dialog and button fired it.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
   final LoginActivity activity;

   ResetClickListener(LoginActivity a) {
      activity = a;
   }

   @Override
   public final void onClick(DialogInterface dialog, int whichButton) {
      LoginActivity.showVerifyDialog(activity);
   }
}
