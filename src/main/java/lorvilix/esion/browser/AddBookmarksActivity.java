/*
 * Lets the user create a new bookmark or edit an existing one. onCreate fills a spinner with
 * directory names from browser.db and pre-fills the form from intent extras. onClick validates the
 * form and either updates the old row or inserts a new one, then closes the screen. The "update"
 * extra chooses edit mode, and in that mode onCreate also remembers the original directory, title
 * and URL so the update can locate the row being replaced.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.db.BrowserDatabase;

public class AddBookmarksActivity extends BaseActivity
        implements View.OnClickListener
{
    /**
     * Directory the bookmark is saved into; it is package-visible and never assigned in this
     * class, so it holds whatever other code sets, or null.
     */
    String groupName;

    private EditText nameEdit;

    private EditText urlEdit;

    private Spinner groupSpinner;

    private Button saveButton;

    private Button cancelButton;

    private TextView titleView;

    /**
     * True when the screen was opened to edit an existing bookmark, read from the "update" extra.
     */
    private boolean updataMod;

    /**
     * Key of the bookmark being edited, captured in onCreate so the update can still find the old
     * row after the title, URL or directory is changed.
     */
    private String originalDirName;
    private String originalTitle;
    private String originalUrl;

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.browser_bookmark_save:
                boolean flag = false;
                // The name is checked before the URL, so when both are blank only the name field
                // shows an error and gets focus; whitespace-only input counts as blank.
                if (nameEdit.getText().toString().trim().length() == 0)
                {
                    flag = false;
                    nameEdit.setError("请输入书签名");
                    nameEdit.requestFocus();
                }
                else if (urlEdit.getText().toString().trim().length() == 0)
                {
                    flag = false;
                    urlEdit.setError("请输入地址");
                    urlEdit.requestFocus();
                }
                else
                {
                    flag = true;
                }
                if (!flag)
                    return;
                String dirName = groupName;
                String title = nameEdit.getText().toString(), url = urlEdit.getText().toString();
                BrowserDatabase db;
                // Edit mode rewrites the row matched by the original directory, title and URL and
                // does no duplicate check.
                if (updataMod == true)
                {
                    db = new BrowserDatabase(this, "browser.db", (byte) 0);
                    db.updateBookmark(dirName, title, url, originalDirName, originalTitle, originalUrl);
                }
                else
                {
                    db = new BrowserDatabase(this, "browser.db", (byte) 0);
                    // A bookmark counts as a duplicate when the same URL already sits in the same
                    // directory; then only a toast is shown and nothing is written.
                    if(db.hasBookmark(dirName, url))
                    {
                        Toast t = Toast.makeText(this,"已存在",Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER,0,0);
                        t.show();
                    }else{
                        db.addBookmark(dirName, title, url);
                    }

                }
                // Both branches reach this point, so the database is closed and the screen
                // finishes even after the duplicate toast.
                db.close();
                finish();
                break;
            case R.id.browser_bookmark_close:
                finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.browser_bookmark);
        titleView = ((TextView)findViewById(R.id.browser_bookmark_title));
        nameEdit = ((EditText)findViewById(R.id.browser_bookmark_name));
        urlEdit = ((EditText)findViewById(R.id.browser_bookmark_url));
        groupSpinner = ((Spinner)findViewById(R.id.browser_bookmark_group));
        saveButton = ((Button)findViewById(R.id.browser_bookmark_save));
        cancelButton = ((Button)findViewById(R.id.browser_bookmark_close));
        this.saveButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        BrowserDatabase db = new BrowserDatabase(this, "browser.db", (byte) 0);
        Cursor cursor = db.queryDirs();
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item);
        if (cursor.moveToFirst())
        {
            do
                adapter.add(cursor.getString(cursor.getColumnIndex("dirname")));
            while (cursor.moveToNext());
            cursor.close();
        }
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        db.close();
        this.groupSpinner.setAdapter(adapter);
        this.groupSpinner
                .setOnItemSelectedListener(new TitleSelectListener(this));
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String titlename = intent.getStringExtra("title_name");
        String title = intent.getStringExtra("title");
        updataMod = intent.getBooleanExtra("update", false);
        if (updataMod == true)
        {
            // Spinner position of the bookmark's current directory, defaulting to 1 when the extra
            // is absent.
            int groupPos = intent.getIntExtra("groupPos", 1);
            this.groupSpinner.setSelection(groupPos);
            originalDirName = intent.getStringExtra("dirname");
            originalTitle = title;
            originalUrl = url;
        }
        // title_name sets the heading, while title and url pre-fill the editable fields in both
        // modes.
        titleView.setText(titlename);
        nameEdit.setText(title);
        urlEdit.setText(url);
    }
}
