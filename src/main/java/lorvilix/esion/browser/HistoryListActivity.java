/*
 * Browsing-history screen with expandable groups: today, yesterday and earlier, read from
 * browser.db each time the activity starts. Tapping a child row returns its URL to the parent
 * BookmarksHistoryActivity as RESULT_OK and finishes that parent. A long press on a child in a
 * non-empty group offers deleting the entry or adding it to bookmarks. loadHistory rebuilds
 * historyGroups and the adapter after every change. onChildClick and onCreateContextMenu both
 * check historyGroups to tell whether a group has entries.
 */
package lorvilix.esion.browser;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import lorvilix.esion.db.BrowserDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryListActivity extends ExpandableListActivity
        implements View.OnClickListener {

    /**
     * Indexed by group position and filled by loadHistory in this order: today, yesterday,
     * earlier.
     */
    List<List<Map<String, String>>> historyGroups;

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // In a group with no history rows, the click skips returning a URL and only falls through
        // to the default handling.
        if (historyGroups.get(groupPosition).size() == 0) {
            return super.onChildClick(parent, v, groupPosition, childPosition, id);
        }
        // The URL is read back from the clicked row's child_url view, not from historyGroups. The
        // parent must be a BookmarksHistoryActivity, or the casts below fail.
        String url = ((TextView) v.findViewById(R.id.child_url)).getText().toString();
        Intent data = new Intent(HistoryListActivity.this, HomeActivity.class);
       
        data.putExtra("url", url);
        ((BookmarksHistoryActivity) this.getParent()).setResult(BookmarksHistoryActivity.RESULT_OK, data);
        ((BookmarksHistoryActivity) this.getParent()).finish();
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    private SimpleExpandableListAdapter adapter;
    private ExpandableListView listView;
    private Button clearButton;
    private final String category = "history";

    /**
     * Each row becomes a map with title, url and date keys; an empty cursor yields an empty list.
     * The cursor is closed here only when it had at least one row.
     */
    private static List<Map<String, String>> readHistoryRows(Cursor historyCursor) {
        List<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
        if (historyCursor.moveToFirst()) {
            do {
                Map<String, String> map = new HashMap<String, String>();
                historyList.add(map);
                String title = historyCursor.getString(historyCursor.getColumnIndex("title"));
                String url = historyCursor.getString(historyCursor.getColumnIndex("url"));
                String date = historyCursor.getString(historyCursor.getColumnIndex("date"));
                map.put("title", title);
                map.put("url", url);
                map.put("date", date);
            } while (historyCursor.moveToNext());
            historyCursor.close();
        }
        return historyList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_clear_button:
                // The clear takes effect right away, and the list is rebuilt so that the groups
                // show empty.
                BrowserDatabase db = new BrowserDatabase(this, "browser.db", (byte) 0);
                db.clearHistory();
                db.close();
                this.loadHistory();
                break;
        }

    }

    private void loadHistory() {
        // Group i takes its title from entry i of this array and its children from the i-th query
        // below, so the array must list the groups in the order today, yesterday, earlier.
        String[] groupNames = getResources().getStringArray(R.array.history_groups);
        List<Map<String, String>> groupList = new ArrayList<Map<String, String>>();
        historyGroups = new ArrayList<List<Map<String, String>>>();
        for (int i = 0; i < groupNames.length; i++) {
            Map<String, String> groupMap = new HashMap<String, String>();
            groupList.add(groupMap);
            // The "history" key is what the adapter binds to R.id.group_name for group
            // headers.
            groupMap.put(category, groupNames[i]);
        }
        BrowserDatabase database = new BrowserDatabase(this, "browser.db", (byte) 0);
        Cursor cursor = database.queryTodayHistory();
        List<Map<String, String>> childList = readHistoryRows(cursor);
        historyGroups.add(childList);
        cursor.close();
        cursor = database.queryYesterdayHistory();
        childList = readHistoryRows(cursor);
        historyGroups.add(childList);
        cursor.close();
        cursor = database.queryBeforeTodayHistory();
        childList = readHistoryRows(cursor);
        historyGroups.add(childList);
        cursor.close();
        database.close();
        // Child rows bind title to child_name and url to child_url. The date key stays in the maps
        // but is not bound to a view here.
        adapter = new HistoryListAdapter(
                this,
                this,
                groupList,
                new String[]{category},
                new int[]{R.id.group_name},
                historyGroups,
                new String[]{"title", "url"},
                new int[]{R.id.child_name, R.id.child_url});
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);//这里设置成空，默认的箭头就没有了。
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        listView = getExpandableListView();
        clearButton = (Button) this.findViewById(R.id.history_clear_button);
        clearButton.setOnClickListener(this);
        registerForContextMenu(listView);
    }

    @Override
    protected void onStart() {
        // Reloading on every start makes history added while the screen was hidden appear on
        // return.
        loadHistory();
        super.onStart();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        // The group position is taken before the reload, so that group can be expanded again once
        // the adapter is replaced, because a fresh adapter starts with every group collapsed.
        int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        View view = info.targetView;
        String url = ((TextView) view.findViewById(R.id.child_url)).getText().toString();
        // Item id 0 deletes the entry and any other id adds a bookmark, matching the ids that
        // onCreateContextMenu adds.
        if (item.getItemId() == 0) {//删除
            // The date used for deletion comes from the row view's tag; String.valueOf turns a
            // null tag into the text "null".
            String date = String.valueOf(view.getTag());
            BrowserDatabase db = new BrowserDatabase(this, "browser.db", (byte) 0);
            db.deleteHistory(url, date);
            db.close();
            this.loadHistory();
            listView.expandGroup(groupPosition);
        } else {//加入书签
            String title = ((TextView) view.findViewById(R.id.child_name)).getText().toString();
            Intent intent = new Intent(this, AddBookmarksActivity.class);
            intent.putExtra("title_name", "加入书签");
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            this.startActivity(intent);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        // The menu is filled only for child rows in non-empty groups; group headers and empty
        // groups get no items.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            if (historyGroups.get(groupPosition).size() != 0) {
                menu.add(0, 0, 0, "删除记录");
                menu.add(0, 1, 0, "加入书签");
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }


}
