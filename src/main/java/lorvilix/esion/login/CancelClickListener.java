/*
 * Handles the cancel button: it stops any pending task held in loginTask, interrupting it if it is
 * running, then closes the activity.
 */
package lorvilix.esion.login;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
   final LoginActivity activity;

   @Override
   public final void onClick(View v) {
      if (activity.loginTask != null) {
         activity.loginTask.cancel(true);
      }
      activity.finish();
   }

   CancelClickListener(LoginActivity a) {
      activity = a;
   }
}
