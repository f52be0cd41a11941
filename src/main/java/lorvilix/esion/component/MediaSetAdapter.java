/*
 * Lists the media folders found by MediaSetPickerActivity by reading three parallel activity lists
 * at the same position: setName for the title, setPath for the path line and itemPathArray for the
 * folder's files. The cover comes from the folder's first file, decoded according to the
 * activity's type. A click opens MediaItemPickerActivity on that folder's files.
 */
package lorvilix.esion.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorvilix.esion.image.BitmapUtil;

import java.util.ArrayList;

final class MediaSetAdapter extends BaseAdapter {
   final MediaSetPickerActivity activity;

   MediaSetAdapter(MediaSetPickerActivity activity) {
      this.activity = activity;
   }

   MediaSetAdapter(MediaSetPickerActivity activity, byte marker) {
      this(activity);
   }

   @Override
   public final int getCount() {
      return this.activity.setName.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.activity.setName.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View itemView = this.activity.getLayoutInflater().inflate(R.layout.item_media_set, (ViewGroup)null);
      // Each folder's list must hold at least one path, because the first one is read for the
      // cover.
      ArrayList files = this.activity.itemPathArray.get(position);
      String firstPath = (String)files.get(0);
      ImageView thumbView = (ImageView)itemView.findViewById(R.id.folder_cover);
      Object thumbnail;
      if(this.activity.type == 0) {
         // Type 0 decodes a sampled image near 60 by 60, type 1 asks ThumbnailUtils for a
         // micro-kind video frame, and type 2 uses the bundled audio picture.
         thumbnail = BitmapUtil.decodeSampled(firstPath, 60, 60);
      } else if(this.activity.type == 1) {
         thumbnail = ThumbnailUtils.createVideoThumbnail(firstPath, 3);
         itemView.findViewById(R.id.item_video_flag).setVisibility(0);
      } else if(this.activity.type == 2) {
         thumbnail = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.audio);
      } else {
         thumbnail = null;
      }

      thumbView.setImageDrawable(new BitmapDrawable((Bitmap)thumbnail));
      TextView titleView = (TextView)itemView.findViewById(R.id.folder_name);
      String setName = (String)this.activity.setName.get(position);
      StringBuilder title = new StringBuilder(String.valueOf(setName));
      // Title example: a set named Camera holding 12 files reads Camera(12).
      titleView.setText(title.append("(").append(files.size()).append(")").toString());
      ((TextView)itemView.findViewById(R.id.folder_path)).setText(this.activity.setPath.get(position));
      itemView.setOnClickListener(new MediaSetClickListener(this, files));
      return itemView;
   }
}
