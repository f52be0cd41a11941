/*
 * Click handler whose only step is opening the file picker's create-folder dialog through
 * showCreateFolderDialog.
 */
package lorvilix.esion.component;

import android.view.View;

final class FilePickerUpListener implements View.OnClickListener {
   final FilePickerActivity activity;

   FilePickerUpListener(FilePickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      FilePickerActivity.showCreateFolderDialog(this.activity);
   }
}
