/*
 * Row click handler that asks the file picker to open this row's file or folder through openPath;
 * in edit mode FileListAdapter replaces it for non-folder rows.
 */
package lorvilix.esion.component;

import android.view.View;

import java.io.File;

final class FileItemClickListener implements View.OnClickListener {
   final FileListAdapter adapter;
   private final File file;

   FileItemClickListener(FileListAdapter adapter, File file) {
      this.adapter = adapter;
      this.file = file;
   }

   @Override
   public final void onClick(View view) {
      this.adapter.activity.openPath(this.file);
   }
}
