/*
 * Keeps the file picker's selectedFiles list and its count label in step with each file row's
 * checkbox.
 */
package lorvilix.esion.component;

import android.widget.CompoundButton;

final class FileItemCheckListener implements CompoundButton.OnCheckedChangeListener {
   final FileListAdapter adapter;
   private final String path;

   FileItemCheckListener(FileListAdapter adapter, String path) {
      this.adapter = adapter;
      this.path = path;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if(isChecked) {
         // While selectionEnabled is set nothing is added; the contains test stops a path being
         // added twice when getView re-checks a row that is already selected.
         if(!this.adapter.activity.selectionEnabled && !this.adapter.activity.selectedFiles.contains(this.path)) {
            this.adapter.activity.selectedFiles.add(this.path);
         }
      } else {
         this.adapter.activity.selectedFiles.remove(this.path);
         // Unchecking any row clears selectionEnabled, so later checks go back to adding paths one
         // by one.
         this.adapter.activity.selectionEnabled = false;
      }

      this.adapter.activity.selectedCountText.setText("选择了" + this.adapter.activity.selectedFiles.size() + "个文件");
   }
}
