/*
 * Confirm button handler that sends the picked paths under the "paths" extra, either back to the
 * calling activity or on to HomeActivity.
 */
package lorvilix.esion.component;

import android.content.Intent;
import android.view.View;

import lorvilix.esion.browser.HomeActivity;

final class FilePickerConfirmListener implements View.OnClickListener {
   final FilePickerActivity activity;

   FilePickerConfirmListener(FilePickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent();
      intent.putStringArrayListExtra("paths", this.activity.selectedFiles);
      if(this.activity.returnResult) {
         // -1 is Activity.RESULT_OK; when returnResult is false HomeActivity is started instead
         // and the picker stays open.
         this.activity.setResult(-1, intent);
         this.activity.finish();
      } else {
         intent.setClass(this.activity, HomeActivity.class);
         this.activity.startActivity(intent);
      }
   }
}
