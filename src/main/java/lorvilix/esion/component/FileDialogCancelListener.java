/*
 * Dialog button handler whose only step is passing the dialog to
 * FilePickerActivity.markDialogShowing, the same call the rename and new-folder handlers make
 * after success.
 */
package lorvilix.esion.component;

import android.content.DialogInterface;

final class FileDialogCancelListener implements DialogInterface.OnClickListener {
   final FilePickerActivity activity;

   FileDialogCancelListener(FilePickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      FilePickerActivity.markDialogShowing(dialog);
   }
}
