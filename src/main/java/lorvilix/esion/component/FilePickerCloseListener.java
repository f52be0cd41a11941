/*
 * Click handler that closes the file picker by calling finish.
 */
package lorvilix.esion.component;

import android.view.View;

final class FilePickerCloseListener implements View.OnClickListener {
   final FilePickerActivity activity;

   FilePickerCloseListener(FilePickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
