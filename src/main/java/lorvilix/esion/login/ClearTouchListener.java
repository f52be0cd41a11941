/*
 * Clears both text fields and unchecks both boxes on every touch event, not only on a press.
 */
package lorvilix.esion.login;

import android.view.MotionEvent;
import android.view.View;

final class ClearTouchListener implements View.OnTouchListener {
   final LoginActivity activity;

   ClearTouchListener(LoginActivity a) {
      activity = a;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent arg1) {
      activity.usernameEdit.setText("");
      activity.passwordEdit.setText("");
      activity.rememberCheckBox.setChecked(false);
      activity.autoLoginCheckBox.setChecked(false);
      // performClick keeps the view's click and accessibility handling, and returning false lets
      // the view still process the touch.
      view.performClick();
      return false;
   }
}
