/*
 * Click handler whose only step is calling the file picker's navigateToParent.
 */
package lorvilix.esion.component;

import android.view.View;

final class FilePickerRefreshListener implements View.OnClickListener {
   final FilePickerActivity activity;

   FilePickerRefreshListener(FilePickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.navigateToParent();
   }
}
