/*
 * Builds the file picker's rows from the activity's fileItems maps, each holding a drawable under
 * "icon" and a name under "filename". Each row's File is rebuilt from the path label's text plus
 * the name, and that File chooses the row's behaviour: folders get an arrow and open on click,
 * other files in edit mode get a checkbox tied to the activity's selectedFiles, and outside edit
 * mode every row also gets a long-click handler. The listeners read and write the activity's
 * fields directly.
 */
package lorvilix.esion.component;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

public final class FileListAdapter extends BaseAdapter {
   final FilePickerActivity activity;

   public FileListAdapter(FilePickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final int getCount() {
      return this.activity.fileItems.size();
   }

   @Override
   public final Object getItem(int position) {
      return null;
   }

   @Override
   public final long getItemId(int position) {
      return 0L;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // A fresh row is inflated on every call and convertView is not reused, so no listener or
      // checkbox state carries over from another position.
      View itemView = this.activity.getLayoutInflater().inflate(R.layout.item_file_list, (ViewGroup)null);
      ImageView iconView = (ImageView)itemView.findViewById(R.id.itemImage);
      TextView nameView = (TextView)itemView.findViewById(R.id.itemText);
      Drawable icon = (Drawable)((Map)this.activity.fileItems.get(position)).get("icon");
      String fileName = (String)((Map)this.activity.fileItems.get(position)).get("filename");
      iconView.setBackgroundDrawable(icon);
      nameView.setText(fileName);
      StringBuilder pathBuilder = new StringBuilder(String.valueOf(this.activity.pathText.getText().toString()));
      // Example: a path label of /sdcard and a name of a.txt give /sdcard/a.txt, so the label must
      // hold the current folder for clicks to reach the right file.
      File file = new File(pathBuilder.append("/").append(fileName).toString());
      itemView.setOnClickListener(new FileItemClickListener(this, file));
      if(file.isDirectory()) {
         ImageView arrowView = (ImageView)itemView.findViewById(R.id.item_thumb);
         arrowView.setVisibility(0);
         arrowView.setBackgroundResource(R.drawable.ic_turn_right);
      } else if(this.activity.isEditMode) {
         CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.itemCheck);
         checkBox.setVisibility(0);
         String path = file.getPath();
         // The check listener is attached before setChecked, so restoring a checked state also
         // runs it; its contains test keeps the path from being listed twice.
         checkBox.setOnCheckedChangeListener(new FileItemCheckListener(this, path));
         if(this.activity.selectionEnabled || this.activity.selectedFiles.contains(path)) {
            checkBox.setChecked(true);
         }

         itemView.setOnClickListener(new FileItemCheckBoxClickListener(this, checkBox));
      }

      if(!this.activity.isEditMode) {
         itemView.setOnLongClickListener(new FileItemLongClickListener(this, position, fileName, file));
      }

      return itemView;
   }
}
