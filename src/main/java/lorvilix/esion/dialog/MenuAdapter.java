/*
 * Adapts the dialog's item list to grid cells. Each entry is a method name, which is looked up in
 * the dialog's model to get a label and an icon drawn above white, centered text.
 */
package lorvilix.esion.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

final class MenuAdapter extends BaseAdapter implements ListAdapter {
    final JsonGridDialog owner;

    private MenuAdapter(JsonGridDialog owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is not used; it only selects this constructor.
     */
    MenuAdapter(JsonGridDialog owner, byte ignored) {
        this(owner);
    }

    @Override
    public final int getCount() {
        return owner.items.length();
    }

    @Override
    public final Object getItem(int position) {
        return owner.items.optString(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call; convertView is not reused.
        TextView textView = new TextView(owner.context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFFFFFFF);
        String methodName = owner.items.optString(position);
        // The name's index in the model selects both the label and the icon resource.
        int iconId = owner.model.findMethodIndex(methodName);
        textView.setText(owner.model.getLabel(iconId));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, owner.model.getIcon(iconId), 0, 0);
        return textView;
    }
}
