/*
 * Handles the login button. It checks that a device tag was chosen, validates the input, hides the
 * keyboard and then signals the activity's handler with message 0.
 */
package lorvilix.esion.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixretro.util.LogUtil;

final class LoginClickListener implements View.OnClickListener {
   final LoginActivity activity;

   LoginClickListener(LoginActivity a) {
      activity = a;
   }

   @Override
   public final void onClick(View v) {
      // 选择器为空判断
      if (activity.deviceTagView.getText().toString().equals("")) {

         // An empty device tag field stops the click here, with a short centered toast asking the
         // user to choose one.
         Toast toast = Toast.makeText(activity.activityContext, "请选择设备标识",
              Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
         return;
      }
      if (LoginActivity.validateInput(activity)) {
         try {
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught and logged, so the handler is still signalled.
            inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
         } catch (NullPointerException e) {
            LogUtil.e("eapMainView.updatelayout", "软键盘消失出错");
         }
         activity.handler.sendEmptyMessage(0);
      }
   }
}
