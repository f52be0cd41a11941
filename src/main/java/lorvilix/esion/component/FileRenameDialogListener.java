/*
 * Confirm handler for the rename dialog: renames a file in the picker's current folder to the
 * typed text, reporting a name clash or a failed rename on the text field. On success it patches
 * the row's filename in fileItems, so the list shows the new name without a rescan. When the
 * folder is the download directory it also renames the stored download record and sends a
 * broadcast.
 */
package lorvilix.esion.component;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.db.BrowserDatabase;

import java.io.File;
import java.util.Map;

final class FileRenameDialogListener implements DialogInterface.OnClickListener {
   final FilePickerActivity activity;
   private final String name;
   private final EditText text;
   private final int index;

   FileRenameDialogListener(FilePickerActivity activity, String name, EditText text, int index) {
      this.activity = activity;
      this.name = name;
      this.text = text;
      this.index = index;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      File file = new File(this.activity.currentDir.getPath(), this.name);
      String newName = this.text.getText().toString();
      File target = new File(file.getParent(), newName);
      if(target.exists()) {
         this.text.setError("存在同名文件，重命名失败");
         this.text.requestFocus();
         // Each failure path passes the dialog to markDialogDismissed, while success passes it to
         // markDialogShowing.
         FilePickerActivity.markDialogDismissed(dialog);
      } else if(!file.renameTo(target)) {
         this.text.setError("重命名失败");
         this.text.requestFocus();
         FilePickerActivity.markDialogDismissed(dialog);
      } else {
         // renamed downloads are updated in the database as well
         if(new File(AppConfig.downloadDir).getPath().equals(this.activity.currentDir.getPath())) {
            BrowserDatabase database = new BrowserDatabase(this.activity);
            ContentValues values = new ContentValues();
            values.put("name", newName);
            // The database row is looked up by the old name, which is why name, not newName, is
            // passed here.
            database.updateDownload(values, this.name);
            database.close();
            Intent intent = new Intent();
            intent.setAction("action.updateDownloadProgress");
            this.activity.sendBroadcast(intent);
         }

         ((Map)this.activity.fileItems.get(this.index)).put("filename", newName);
         this.activity.fileAdapter.notifyDataSetChanged();
         FilePickerActivity.markDialogShowing(dialog);
      }

   }
}
