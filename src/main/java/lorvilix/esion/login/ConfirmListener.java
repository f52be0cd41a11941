/*
 * Reopens the verification-code dialog on the task's activity; SendCodeTask uses it as the confirm
 * action after a failed code request.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {
   final SendCodeTask task;

   ConfirmListener(SendCodeTask t) {
      task = t;
   }

   @Override
   public final void onClick(DialogInterface param1DialogInterface,
                 int param1Int) {
      LoginActivity.showVerifyDialog(task.activity);
   }
}
