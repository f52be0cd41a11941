/*
 * Click handler that starts HomeActivity with the media picker's clickedItems list under the
 * "paths" extra, the same key FilePickerConfirmListener uses for picked files.
 */
package lorvilix.esion.component;

import android.content.Intent;
import android.view.View;

import lorvilix.esion.browser.HomeActivity;

final class PickerHomeClickListener implements View.OnClickListener {
   final MediaItemPickerActivity activity;

   PickerHomeClickListener(MediaItemPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent(this.activity, HomeActivity.class);
      intent.putStringArrayListExtra("paths", this.activity.clickedItems);
      this.activity.startActivity(intent);
   }
}
