/*
 * Broadcast receiver that reloads the file picker's current folder when that folder's path appears
 * inside the download directory path.
 */
package lorvilix.esion.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorvilix.esion.core.AppConfig;

final class FileChangeReceiver extends BroadcastReceiver {
   final FilePickerActivity activity;

   FileChangeReceiver(FilePickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // contains is a substring test, so a current folder of /sdcard also matches a download
      // directory of /sdcard/Download and is reloaded too.
      if(AppConfig.downloadDir.contains(this.activity.currentDir.getPath())) {
         this.activity.openPath(this.activity.currentDir);
      }

   }
}
