/*
 * Keeps auto-login off whenever the watched button is unchecked, by forcing the activity's
 * auto-login box unchecked too; checking it does nothing here.
 */
package lorvilix.esion.login;

import android.widget.CompoundButton;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
   final LoginActivity activity;

   AutoLoginCheckListener(LoginActivity a) {
      activity = a;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView,
                                      boolean isChecked) {
      if (!isChecked) {
         activity.autoLoginCheckBox.setChecked(isChecked);
      }
   }
}
