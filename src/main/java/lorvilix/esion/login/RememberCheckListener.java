/*
 * On every change of the watched button, asks the activity to save its settings; when the button
 * is checked, it also makes sure the remember box is checked.
 */
package lorvilix.esion.login;

import android.widget.CompoundButton;

final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {
   final LoginActivity activity;

   RememberCheckListener(LoginActivity a) {
      activity = a;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView,
                                      boolean isChecked) {
      activity.saveIfUnchanged();
      if (isChecked) {
         activity.rememberCheckBox.setChecked(isChecked);
      }
   }
}
