/*
 * Ends the whole app at once by killing the current process, which skips the normal activity
 * shutdown.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;
import android.os.Process;

final class ExitClickListener implements DialogInterface.OnClickListener {
   final LoginHandler host;

   ExitClickListener(LoginHandler h) {
      host = h;
   }

   @Override
   public final void onClick(DialogInterface dialog, int whichButton) {
      Process.killProcess(Process.myPid());
   }
}
