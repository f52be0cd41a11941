/*
 * Folder row click handler that opens MediaItemPickerActivity with the folder's paths under "data"
 * and the set picker's type under "type", the value MediaItemAdapter uses to choose its row
 * layout.
 */
package lorvilix.esion.component;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class MediaSetClickListener implements View.OnClickListener {
   final MediaSetAdapter adapter;
   private final ArrayList list;

   MediaSetClickListener(MediaSetAdapter adapter, ArrayList list) {
      this.adapter = adapter;
      this.list = list;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent(this.adapter.activity, MediaItemPickerActivity.class);
      intent.putStringArrayListExtra("data", this.list);
      intent.putExtra("type", this.adapter.activity.type);
      this.adapter.activity.startActivity(intent);
   }
}
