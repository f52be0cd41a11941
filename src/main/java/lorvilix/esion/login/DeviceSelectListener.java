/*
 * Opens the device picker for a result with request code 0, passing the name to show as the
 * USERNAME extra.
 */
package lorvilix.esion.login;

import android.content.Intent;
import android.view.View;

final class DeviceSelectListener implements View.OnClickListener {
   final LoginActivity activity;

   DeviceSelectListener(LoginActivity a) {
      activity = a;
   }

   @Override
   public final void onClick(View view) {
      Intent i = new Intent(activity.activityContext,
           LoginDeviceActivity.class);
      // With no stored tag, the text of the field is sent; otherwise the tag minus its last
      // character is sent, e.g. "abc1" gives "abc". deviceTag must not be null here.
      if ("".equals(activity.deviceTag)) {
         i.putExtra("USERNAME", activity.deviceTagView.getText().toString());
      } else {
         i.putExtra("USERNAME", activity.deviceTag.substring(0,
              activity.deviceTag.length() - 1));
      }
      activity.startActivityForResult(i, 0);
   }
}
