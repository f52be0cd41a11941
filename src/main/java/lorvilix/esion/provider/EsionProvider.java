/*
 * Exposes the user table through a content provider whose only working operation is query. Delete
 * and update report zero rows, while insert and getType return null. Each query first replaces the
 * table's contents with a single row holding the current tag from UserPrefs, then returns the
 * table. The URI, projection, selection and sort order passed to query are not applied. The
 * database helper is built in onCreate and must exist before query runs.
 */
package lorvilix.esion.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lorvilix.util.UserPrefs;

public class EsionProvider extends ContentProvider
{

    private static final UriMatcher uriMatcher;

    private EsionDatabaseHelper dbHelper;

    public EsionProvider()
    {
    }

    @Override
    public int delete(Uri uri, String s, String as[])
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        dbHelper = new EsionDatabaseHelper(this, getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String as[], String s, String as1[], String s1)
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getReadableDatabase();
        ContentValues contentvalues = new ContentValues();
        String s2 = UserPrefs.getTag(getContext());
        contentvalues.put("tag", s2);
        // Clearing first keeps the table at one row; without it, each query would add another tag
        // row.
        sqlitedatabase.delete("user", null, null);
        sqlitedatabase.insert("user", null, contentvalues);
        SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
        sqlitequerybuilder.setTables("user");
        // Projection, selection and sort are all null, so every column of every row comes back.
        return sqlitequerybuilder.query(dbHelper.getReadableDatabase(), null, null, null, null, null, null);
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String as[])
    {
        return 0;
    }

    static 
    {
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("lorvilix.esion.provider.EsionProvider", "user", 1);
        uriMatcher.addURI("lorvilix.esion.provider.EsionProvider", "user/#", 2);
    }
}
