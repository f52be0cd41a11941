/*
 * On a grid item click, closes the dialog and posts a call to that item's script method on the
 * dialog's WebView.
 */
package lorvilix.esion.dialog;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final JsonGridDialog owner;

    ItemClickListener(JsonGridDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        owner.dismiss();
        String methodName = owner.items.optString(position);
        // The post runs the page load on the WebView's thread after this click handler returns.
        owner.webView.post(new ScriptInvokeRunnable(this, methodName));
    }
}
