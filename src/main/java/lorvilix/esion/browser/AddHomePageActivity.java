/*
 * Builds the screen for adding a home-page entry, with the title and URL fields pre-filled from
 * the intent. It prepares three lists of title/URL pairs: one from the built-in string arrays, one
 * from saved bookmarks and one from browsing history. Only the built-in list is attached to the
 * ListView here; the other two are kept in fields. The tab group, list clicks and both buttons are
 * handled by listener classes that receive this activity. A progress dialog labelled for adding is
 * created up front and dismissed in onStop.
 */
package lorvilix.esion.browser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.db.BrowserDatabase;
import lorvilix.esion.image.FileStore;

import java.util.ArrayList;
import java.util.HashMap;

public class AddHomePageActivity extends BaseActivity
{
    Button backButton;
    Button confirmButton;
    /**
     * Adapters for the three sources; each binds the "title" and "url" map keys to the same two
     * text views of one row layout, so any of them fits the same ListView.
     */
    SimpleAdapter defaultAdapter;
    EditText titleEdit;
    EditText urlEdit;
    View firstPanel;
    SimpleAdapter bookmarkAdapter;
    View secondPanel;
    SimpleAdapter historyAdapter;
    View thirdPanel;
    RadioGroup tabGroup;
    ListView listView;

    FileStore urlFileStore;

    private final String homeFileName = "home.txt";
    private final String homePageFileName = "homePage.txt";
    FileStore homeFileStore;

    /**
     * Created in onCreate and dismissed in onStop, so it is closed whenever the activity stops.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_home_page);
        this.backButton = ((Button)findViewById(R.id.more_home_page_back));
        this.confirmButton = ((Button)findViewById(R.id.more_home_page_confirm));
        this.titleEdit = ((EditText)findViewById(R.id.more_home_page_name_edit));
        this.urlEdit = ((EditText)findViewById(R.id.more_home_page_url_edit));
        this.tabGroup = ((RadioGroup)findViewById(R.id.more_home_page_category));
        this.listView = ((ListView)findViewById(R.id.more_home_page_list));
        this.firstPanel = findViewById(R.id.more_home_page_default_panel);
        this.secondPanel = findViewById(R.id.more_home_page_history_panel);
        this.thirdPanel = findViewById(R.id.more_home_page_bookmark_panel);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("正在添加");
        Intent intent = getIntent();
        this.titleEdit.setText(intent.getStringExtra("title"));
        this.urlEdit.setText(intent.getStringExtra("url"));
        // A blank, whitespace-only or missing URL extra leaves the field starting with the scheme
        // prefix, so the user only types the rest.
        if (this.urlEdit.getText().toString().trim()
                .equalsIgnoreCase(""))
            this.urlEdit.setText("http://");
        ArrayList defaultItems = new ArrayList();
        String[] defaultTitles = getResources().getStringArray(R.array.hp_default_entries);
        String[] defaultUrls = getResources().getStringArray(R.array.hp_default_entry_values);
        // The title array drives the loop, so the URL array must be at least as long; an extra URL
        // is ignored, and a missing one throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < defaultTitles.length; i++)
        {
            HashMap map = new HashMap();
            map.put("title", defaultTitles[i]);
            map.put("url", defaultUrls[i]);
            defaultItems.add(map);
        }
        this.defaultAdapter = new SimpleAdapter(this, defaultItems, R.layout.browser_history_list_item, new String[] { "title", "url" }, new int[] { R.id.browser_default_title, R.id.browser_default_url });
        listView.setAdapter(this.defaultAdapter);
        listView.setOnItemClickListener(new HomePageItemClickListener(this));

        BrowserDatabase db = new BrowserDatabase(this);
        Cursor cursor = db.queryAllBookmarks();
        ArrayList items = new ArrayList();
        // Each bookmark row becomes a map with the two keys the adapter binds; an empty table
        // yields an empty list, not an error.
        if (cursor.moveToFirst())
        {
            do
            {
                HashMap firstMap = new HashMap();
                String firstTitle = cursor.getString(cursor.getColumnIndex("title"));
                String firstUrl = cursor.getString(cursor.getColumnIndex("url"));
                firstMap.put("title", firstTitle);
                firstMap.put("url", firstUrl);
                items.add(firstMap);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        this.bookmarkAdapter = new SimpleAdapter(this, items, R.layout.browser_history_list_item, new String[] { "title", "url" }, new int[] { R.id.browser_default_title, R.id.browser_default_url });
        cursor = db.queryHistory();
        items = new ArrayList();
        // History rows are mapped exactly like bookmarks, so both lists show title and URL in the
        // same two views.
        if (cursor.moveToFirst())
        {
            do
            {
                HashMap secondMap = new HashMap();
                String secondTitle = cursor.getString(cursor.getColumnIndex("title"));
                String secondUrl = cursor.getString(cursor.getColumnIndex("url"));
                secondMap.put("title", secondTitle);
                secondMap.put("url", secondUrl);
                items.add(secondMap);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        this.historyAdapter = new SimpleAdapter(this, items, R.layout.browser_history_list_item, new String[] { "title", "url" }, new int[] { R.id.browser_default_title, R.id.browser_default_url });
        // Tab changes, saving and cancelling are each delegated to a separate listener constructed
        // with this activity.
        this.tabGroup.setOnCheckedChangeListener(new AddHomePageTypeChangeListener(this));
        this.confirmButton.setOnClickListener(new AddHomePageSaveClickListener(this));
        this.backButton.setOnClickListener(new AddHomePageCancelListener(this));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Runs on every stop, whether or not the dialog is showing.
        this.progressDialog.dismiss();
    }
}
