/*
 * Feeds the media item picker's grid or list from a list of file paths, marking a row checked when
 * its path is in the shared selectedPaths list. The activity's type chooses the row form: 2 gives
 * a list row with an audio icon and the file name, and any other value gives a grid cell with a
 * thumbnail, where 1 also shows the video flag. Row clicks toggle the checkbox, and
 * MediaItemCheckListener then edits selectedPaths and the count label.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public final class MediaItemAdapter extends BaseAdapter implements ListAdapter {
   final MediaItemPickerActivity activity;
   /**
    * Both lists are kept as the references passed in, so the activity and the listeners work on
    * the same selection.
    */
   ArrayList<String> paths;
   ArrayList<String> selectedPaths;

   public MediaItemAdapter(MediaItemPickerActivity activity, ArrayList paths, ArrayList selectedPaths) {
      this.activity = activity;
      this.paths = paths;
      this.selectedPaths = selectedPaths;
   }

   @Override
   public final int getCount() {
      return this.paths.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.paths.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      String path = (String)this.paths.get(position);
      CheckBox checkBox;
      if(this.activity.type != 2) {
         // Rows are recycled here, so every following step sets its view again rather than relying
         // on a fresh layout.
         if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_media_grid, (ViewGroup)null);
         }

         ImageView thumbView = (ImageView)convertView.findViewById(R.id.item_thumb);
         Bitmap thumbnail = MediaItemPickerActivity.loadThumbnail(this.activity, path);
         thumbView.setImageDrawable(new BitmapDrawable(thumbnail));
         checkBox = (CheckBox)convertView.findViewById(R.id.item_check);
         convertView.setOnClickListener(new MediaItemToggleClickListener(this, checkBox));
         if(this.activity.type == 1) {
            convertView.findViewById(R.id.item_video_flag).setVisibility(0);
         }
      } else {
         if(convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_media_list, (ViewGroup)null);
         }

         ((ImageView)convertView.findViewById(R.id.itemImage)).setImageResource(R.drawable.ic_audio);
         ((TextView)convertView.findViewById(R.id.itemText)).setText((new File(path)).getName());
         checkBox = (CheckBox)convertView.findViewById(R.id.item_check);
         convertView.setOnClickListener(new DocumentToggleClickListener(this, checkBox));
      }

      String itemPath = (String)this.paths.get(position);
      // The new listener is attached before setChecked; otherwise, on a recycled row, the previous
      // listener would receive the change and edit the previous row's path.
      checkBox.setOnCheckedChangeListener(new MediaItemCheckListener(this, itemPath));
      // While notifyAdapter is set every row shows checked; setChecked only fires the listener
      // when the state actually changes.
      checkBox.setChecked(this.activity.notifyAdapter || this.selectedPaths.contains(itemPath));

      return convertView;
   }
}
