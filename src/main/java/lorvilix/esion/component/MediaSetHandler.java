/*
 * Receives one found media folder per message, appends it to the set picker's lists and then
 * redraws the folder list.
 */
package lorvilix.esion.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class MediaSetHandler extends Handler {
   final MediaSetPickerActivity activity;

   MediaSetHandler(MediaSetPickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      Bundle data = message.getData();
      String setName = data.getString("set");
      String setPath = data.getString("setPath");
      ArrayList<String> files = data.getStringArrayList("data");
      // All three lists gain one entry in the same order, which keeps the position MediaSetAdapter
      // reads them by aligned.
      this.activity.setName.add(setName);
      this.activity.setPath.add(setPath);
      this.activity.itemPathArray.add(files);
      this.activity.adapter.notifyDataSetChanged();
   }
}
