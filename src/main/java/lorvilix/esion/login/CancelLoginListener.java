/*
 * Handles the resend button of the code-sent dialog that SendCodeTask shows, by posting empty
 * message 0 to the owning activity's handler.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;

final class CancelLoginListener implements DialogInterface.OnClickListener {
   final SendCodeTask task;

   CancelLoginListener(SendCodeTask t) {
      task = t;
   }

   @Override
   public final void onClick(DialogInterface param1DialogInterface,
                 int param1Int) {
      task.activity.handler.sendEmptyMessage(0);
   }
}
