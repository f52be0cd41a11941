/*
 * Posts a verification-code form in the background and reports the outcome in dialogs.
 * VerifyCodeListener builds the map and stores this task as the activity's loginTask, so the
 * cancel button can stop it. Success shows a notice with OK and resend buttons; failure shows a
 * server error whose confirm action reopens the code dialog.
 */
package lorvilix.esion.login;

import java.util.Arrays;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import lorvilix.esion.core.AppConfig;

import com.lorvilix.fdmail.R;
import com.ixretro.util.HttpUtil;

import java.util.Map;

final class SendCodeTask extends AsyncTask {
   ProgressDialog progressDialog;
   final LoginActivity activity;

   SendCodeTask(LoginActivity a) {
      super();
      activity = a;
   }

   @Override
   protected final Object doInBackground(Object... paramMap) {
      // Only the first Map passed to execute is posted.
      Map[] values = Arrays.copyOf(paramMap, paramMap.length, Map[].class);
      Map paramv = values[0];
      return HttpUtil.postFormSuccess("", paramv);
   }

   @Override
   protected final void onPostExecute(Object obj) {
      Boolean result = (Boolean) obj;
      super.onPostExecute(result);
      // Every finished request, successful or not, increments AppConfig.sessionCounter.
      AppConfig.sessionCounter++;
      progressDialog.dismiss();
      if (result) {
         AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);
         // Resend goes to CancelLoginListener, which posts message 0 to the activity's handler; OK
         // only closes the dialog.
         builder.setTitle(R.string.verify).setMessage(R.string.sms_ok).setCancelable(true)
              .setPositiveButton(R.string.dialog_ok, null)
              .setNegativeButton(R.string.dialog_resend, new CancelLoginListener(this));
         AlertDialog dialog = builder.create();
         dialog.show();
      } else {
         LoginActivity.showConfirmDialog(activity,
              activity.getString(R.string.error_server_tomorrow),
              new ConfirmListener(this));
      }
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      progressDialog = ProgressDialog.show(activity.activityContext, this.activity.getText(R.string.verify), this.activity.getText(R.string.pending_request_title), true, false);
   }
}
