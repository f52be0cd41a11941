/*
 * Click handler that closes the media set picker by calling finish.
 */
package lorvilix.esion.component;

import android.view.View;

final class MediaSetCloseListener implements View.OnClickListener {
   final MediaSetPickerActivity activity;

   MediaSetCloseListener(MediaSetPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
