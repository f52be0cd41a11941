/*
 * Click handler that closes the photo viewer by calling finish.
 */
package lorvilix.esion.component;

import android.view.View;

final class PhotoCloseListener implements View.OnClickListener {
   final SeePhotosActivity activity;

   PhotoCloseListener(SeePhotosActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
