/*
 * Submits the entered verification code by starting a SendCodeTask with a map holding userid, code
 * and pcname.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

final class VerifyCodeListener implements DialogInterface.OnClickListener {
   final LoginActivity activity;
   private final EditText input;

   VerifyCodeListener(LoginActivity a, EditText i) {
      this.activity = a;
      this.input = i;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String tokenText = this.input.getText().toString();
      // Any earlier task held in loginTask is cancelled first, so only one request is pending and
      // the cancel button can stop this new one.
      if (activity.loginTask != null) {
         activity.loginTask.cancel(true);
      }
      activity.loginTask = new SendCodeTask(activity);
      Map map = new HashMap();
      map.put("userid", activity.username);
      map.put("code", tokenText);
      // pcname is "Fandroid" followed by the unmodified device tag.
      map.put("pcname", "Fandroid" + activity.deviceTag);
      activity.loginTask.execute(new Map[]{map});
   }
}
