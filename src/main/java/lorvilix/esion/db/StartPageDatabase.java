/*
 * Holds start-page shortcuts in home.db as two tables with identical columns, startpage and
 * startimg. Both are seeded from the same string-array resources when the database is created,
 * then wiped and reseeded on any version upgrade. The upgrade path also sets a flag in shared
 * preferences and passes the context to HomeActivity.copyAssetsToDir. Query methods return open
 * cursors. deleteStartPage closes the shared handle itself, so close checks that the handle is
 * still open.
 */
package lorvilix.esion.db;

import lorvilix.esion.R;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;

/**
 * 起始页面数据库
 */
public final class StartPageDatabase extends SQLiteOpenHelper {
	private final String pageTable = "startpage";
	private final String imageTable = "startimg";

	private SQLiteDatabase database;
	private Context context;

	public StartPageDatabase(Context context) {
		this(context, "home.db");
		// Assigned after the helper is constructed. onCreate and onUpgrade run only when a
		// database is first opened, and context is set by then.
		this.context = context;
	}

	private StartPageDatabase(Context context, String dbName) {
		super(context, dbName, null, 3);
	}

	private void seedDefaults(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		Resources resources = this.context.getResources();
		String[] urls = resources.getStringArray(R.array.home_icon_url);
		String[] titles = resources.getStringArray(R.array.home_icon_desc);
		String[] paths = resources.getStringArray(R.array.web_home_images);
		// The loop length follows titles, so the url and image arrays need at least as many
		// entries. _id is index+1, giving both tables matching ids 1, 2, 3 and so on. clear lets
		// one ContentValues be reused for each row.
		for (int index = 0; index < titles.length; index++) {
			values.put("_id", index + 1);
			values.put("url", urls[index]);
			values.put("path", paths[index]);
			values.put("title", titles[index]);
			db.insert(this.imageTable, null, values);
			db.insert(this.pageTable, null, values);
			values.clear();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createImageTableSql = "Create Table "
				+ this.imageTable
				+ "(_id integer primary key autoincrement,url text,path text,title text)";
		db.execSQL(createImageTableSql);
		createImageTableSql = "Create Table "
				+ this.pageTable
				+ "(_id integer primary key autoincrement,url text,path text,title text)";
		db.execSQL(createImageTableSql);
		this.seedDefaults(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// User deletions are discarded. Both tables are emptied before reseeding so that the
		// explicit _id values cannot collide with old rows.
		db.delete(this.imageTable, null, null);
		db.delete(this.pageTable, null, null);
		seedDefaults(db);

		String spName = "EsionHD_M";
		String key = "CANCOPYASSETS";
		SharedPreferences sp = this.context.getSharedPreferences(spName,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, true);
		editor.commit();
		HomeActivity.copyAssetsToDir(this.context, "", AppConfig.homeDir);
	}

	public Cursor queryStartPages() {
		this.database = this.getReadableDatabase();
		String table = this.pageTable;
		Cursor cursor = this.database.query(table, null, null, null, null,
				null, null);
		return cursor;
	}

	public void deleteStartPage(String url) {
		this.database = this.getWritableDatabase();
		String table = this.pageTable;
		String whereClause = "url=?";
		String[] whereArgs = new String[] { url };
		this.database.delete(table, whereClause, whereArgs);
		// Closes the handle right after deleting, and the next method obtains a handle again
		// through the helper.
		this.database.close();
	}

	public Cursor queryStartImages() {
		this.database = this.getReadableDatabase();
		Cursor cursor = this.database.query(this.imageTable, null, null, null,
				null, null, null);
		return cursor;
	}

	@Override
	public void close() {
		// The isOpen check is needed because deleteStartPage may already have closed this handle.
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
		}
	}
}
