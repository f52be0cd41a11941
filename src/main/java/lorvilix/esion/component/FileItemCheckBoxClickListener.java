/*
 * In edit mode this replaces a non-folder row's open-on-click, so a tap anywhere on the row
 * toggles its checkbox, which in turn fires FileItemCheckListener.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.CheckBox;

final class FileItemCheckBoxClickListener implements View.OnClickListener {
   final FileListAdapter adapter;
   private final CheckBox checkBox;

   FileItemCheckBoxClickListener(FileListAdapter adapter, CheckBox checkBox) {
      this.adapter = adapter;
      this.checkBox = checkBox;
   }

   @Override
   public final void onClick(View view) {
      this.checkBox.setChecked(true ^ this.checkBox.isChecked());
   }
}
