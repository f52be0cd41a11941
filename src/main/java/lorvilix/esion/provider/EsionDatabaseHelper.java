/*
 * Opens a SQLite database file at schema version 1 holding one user table with id, name and tag
 * columns. Any version change drops that table and recreates it empty.
 */
package lorvilix.esion.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class EsionDatabaseHelper extends SQLiteOpenHelper
{

    final EsionProvider provider;
    final StringBuffer createTableSql = new StringBuffer("CREATE TABLE IF NOT EXISTS user(_id INTEGER PRIMARY KEY,name TEXT,tag TEXT)");

    public EsionDatabaseHelper(EsionProvider esionprovider, Context context)
    {
        super(context, "esion.db", null, 1);
        provider = esionprovider;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL(createTableSql.toString());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        // Every old and new version pair takes this path, so stored rows do not survive an
        // upgrade.
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS user");
        onCreate(sqlitedatabase);
    }
}
