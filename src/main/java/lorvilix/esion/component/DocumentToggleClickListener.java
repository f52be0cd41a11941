/*
 * Row click handler for the audio rows of MediaItemAdapter that flips the row's checkbox, so
 * tapping anywhere on the row selects or deselects that item.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.CheckBox;

final class DocumentToggleClickListener implements View.OnClickListener {
   final MediaItemAdapter adapter;
   private final CheckBox checkBox;

   DocumentToggleClickListener(MediaItemAdapter adapter, CheckBox checkBox) {
      this.adapter = adapter;
      this.checkBox = checkBox;
   }

   @Override
   public final void onClick(View view) {
      this.checkBox.setChecked(true ^ this.checkBox.isChecked());
   }
}
