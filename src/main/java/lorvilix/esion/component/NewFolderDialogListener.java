/*
 * Confirm handler for the new-folder dialog: creates a folder named by the typed text inside the
 * picker's current folder and appends a folder row to fileItems, reporting a clash or failure on
 * the text field.
 */
package lorvilix.esion.component;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.util.HashMap;

final class NewFolderDialogListener implements DialogInterface.OnClickListener {
   final FilePickerActivity activity;
   private final EditText text;

   NewFolderDialogListener(FilePickerActivity activity, EditText text) {
      this.activity = activity;
      this.text = text;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      String folderName = this.text.getText().toString();
      File folder = new File(this.activity.currentDir.getPath(), folderName);
      if(folder.exists()) {
         this.text.setError("存在同名文件夹，创建失败");
         this.text.requestFocus();
         FilePickerActivity.markDialogDismissed(dialog);
      } else {
         // mkdir makes a single level, so a name such as a/b fails unless a already exists.
         if(folder.mkdir()) {
            HashMap item = new HashMap();
            // The row map uses the same icon and filename keys that FileListAdapter reads.
            item.put("icon", this.activity.getResources().getDrawable(R.drawable.ic_folder));
            item.put("filename", folderName);
            this.activity.fileItems.add(item);
            this.activity.fileAdapter.notifyDataSetChanged();
            FilePickerActivity.markDialogShowing(dialog);
            return;
         }

         this.text.setError("新建文件夹失败");
         this.text.requestFocus();
         FilePickerActivity.markDialogDismissed(dialog);
      }

   }
}
