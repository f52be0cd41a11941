/*
 * Keeps the media picker's selectedPaths and count label in step with each row checkbox; the label
 * ends with the activity's unit text.
 */
package lorvilix.esion.component;

import android.widget.CompoundButton;

final class MediaItemCheckListener implements CompoundButton.OnCheckedChangeListener {
   final MediaItemAdapter adapter;
   private final String path;

   MediaItemCheckListener(MediaItemAdapter adapter, String path) {
      this.adapter = adapter;
      this.path = path;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if(isChecked) {
         // While notifyAdapter is set nothing is added; unchecking any row clears it, and the
         // contains test stops duplicate paths.
         if(!this.adapter.activity.notifyAdapter && !this.adapter.selectedPaths.contains(this.path)) {
            this.adapter.selectedPaths.add(this.path);
         }
      } else {
         this.adapter.selectedPaths.remove(this.path);
         this.adapter.activity.notifyAdapter = false;
      }

      this.adapter.activity.countText.setText("选择了" + this.adapter.selectedPaths.size() + this.adapter.activity.unit);
   }
}
