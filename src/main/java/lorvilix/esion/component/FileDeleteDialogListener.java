/*
 * Confirm handler for the delete dialog: removes the file through FilePickerActivity.removeFile,
 * then drops its row from fileItems and redraws the list.
 */
package lorvilix.esion.component;

import android.content.DialogInterface;

import java.io.File;

final class FileDeleteDialogListener implements DialogInterface.OnClickListener {
   final FilePickerActivity activity;
   private final String name;
   private final File file;
   private final int index;

   FileDeleteDialogListener(FilePickerActivity activity, String name, File file, int index) {
      this.activity = activity;
      this.name = name;
      this.file = file;
      this.index = index;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      FilePickerActivity.removeFile(this.activity, this.name, this.file);
      // index is the row position captured when the dialog was built; the list must not have
      // changed in between, or another row is dropped.
      this.activity.fileItems.remove(this.index);
      this.activity.fileAdapter.notifyDataSetChanged();
      dialog.dismiss();
   }
}
