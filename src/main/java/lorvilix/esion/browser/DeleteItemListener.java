/*
 * Deletes one start page shortcut when its delete icon is tapped. The database row is deleted
 * using the label string the adapter passed in, the entry at the stored position is removed from
 * homeItems, and the grid is refreshed. The remaining items are then written to homePageStore, one
 * string per item.
 */
package lorvilix.esion.browser;

import android.view.View;

import lorvilix.esion.db.StartPageDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DeleteItemListener
    implements android.view.View.OnClickListener
{

    DeleteItemListener(final ItemGridAdapter adapter, final String itemName, final int position)
    {
        this.adapter = adapter;
        itemNamea = itemName;
        positiona = position;
    }

    public final void onClick(View paramView)
    {
        new StartPageDatabase(adapter.activity).deleteStartPage(this.itemNamea);
        // Removing by position depends on the stored index still being current; ItemGridAdapter
        // creates a new listener with the current index on each getView.
        adapter.activity.homeItems.remove(this.positiona);
        adapter.activity.homeGridAdapter.notifyDataSetChanged();
        List<String> paramRec = new ArrayList<String>();
        Iterator localIterator = adapter.activity.homeItems.iterator();
        do
        {
            if (!localIterator.hasNext())
            {
                // The serialized form of the last homeItems entry is left out of what is written;
                // ItemGridAdapter likewise hides the last item while in edit mode.
                paramRec.remove(-1 + paramRec.size());
                adapter.activity.homePageStore.write(paramRec);
                return;
            }
            Map<String, String>localHashMap = (Map)localIterator.next();
            String str1 = (String)localHashMap.get("itemName");
            String str2 = (String)localHashMap.get("itemText");
            String str3 = (String)localHashMap.get("itemImage");
            StringBuffer localStringBuffer = new StringBuffer();
            // Fields are joined with ';' in the order itemName, itemText, itemImage; a null value
            // is appended as the text "null".
            localStringBuffer.append(str1).append(";").append(str2).append(";").append(str3);
            paramRec.add(localStringBuffer.toString());
        } while (true);
    }

    private final String itemNamea;

    private final int positiona;

    final ItemGridAdapter adapter;
}
