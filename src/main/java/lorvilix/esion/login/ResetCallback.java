/*
 * When the action completes, turns auto-login off and then asks the activity to save its settings.
 */
package lorvilix.esion.login;

import lorvilix.esion.views.ActionCallback;

final class ResetCallback extends ActionCallback {
   final LoginActivity activity;

   ResetCallback(LoginActivity a) {
      super();
      activity = a;
   }

   @Override
   public final void onComplete() {
      activity.autoLoginCheckBox.setChecked(false);
      activity.saveIfUnchanged();
   }
}
