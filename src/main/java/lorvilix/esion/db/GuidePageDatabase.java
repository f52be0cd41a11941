/*
 * Keeps guide-page entries, each a type, name, stats and url, in a single guidepage table of
 * guidePage.db at schema version 1. Every method opens the database itself and stores the handle
 * in a shared field. Reads go through query cursors that each method closes before returning.
 * Lookups by type return the first matching row, while the lookup by url returns all matching
 * types. The name column can hold several names joined by /, which getNamesByType splits apart.
 */
package lorvilix.esion.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 导航页面数据库
 */
public final class GuidePageDatabase extends SQLiteOpenHelper {
	/**
	 * With version 1 and an empty onUpgrade, this statement is the whole schema. A change here
	 * reaches only new installs unless the version and onUpgrade change as well.
	 */
	private final String createTableSql = "Create Table if not exists guidepage(_id integer primary key "
			+ "autoincrement,type text,name text,stats text,url text);";
	private final String tableName = "guidepage";
	private SQLiteDatabase database;

	public GuidePageDatabase(Context context) {
		super(context, "guidePage.db", null, 1);
	}

	/**
	 * Appends type.stats/ for each row in query order. For example, rows (a,1) and (b,2) give
	 * a.1/b.2/, with a trailing slash. With no rows the result is an empty string.
	 */
	public String buildGuideSummary() {
		this.database = this.getReadableDatabase();
		Cursor cursor = this.database.query("guidepage", null, null, null,
				null, null, null);
		String result = "";
		if (cursor.moveToFirst()) {
			StringBuffer contents = new StringBuffer();
			do {
				int typeIndex = cursor.getColumnIndex("type");
				String type = cursor.getString(typeIndex);
				int statsIndex = cursor.getColumnIndex("stats");
				String stats = cursor.getString(statsIndex);
				contents.append(type).append(".").append(stats).append("/");
			} while (cursor.moveToNext());
			result = contents.toString();
		}
		cursor.close();
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 添加导航页面
	 */
	public void addGuidePage(String type, String name, String stats, String url) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("name", name);
		values.put("stats", stats);
		values.put("url", url);
		this.database = this.getWritableDatabase();
		this.database.insert(this.tableName, null, values);
	}

	/**
	 * 是否存在记录
	 */
	public boolean hasRecord(String columnName, String type) {
		this.database = this.getReadableDatabase();
		String table = this.tableName;
		// columnName is spliced into the SQL text while the value is bound, so columnName must be
		// one of the table's column names.
		String selection = columnName + " = ?";
		String[] selectionArgs = { type };
		Cursor cursor = this.database.query(table, null, selection,
				selectionArgs, null, null, null);
		int recordCount = cursor.getCount();
		cursor.close();
		boolean isRecordExist = recordCount > 0;
		return isRecordExist;
	}

	public String[] getTypesByUrl(String url) {
		this.database = this.getReadableDatabase();
		String table = this.tableName;
		String selection = "url = ?";
		String[] selectionArgs = { url };
		Cursor cursor = this.database.query(table, null, selection,
				selectionArgs, null, null, null);
		// The array is sized from the row count before iterating. It is therefore empty rather
		// than null when nothing matches, and each slot is filled once.
		String[] names = new String[cursor.getCount()];
		if (cursor.moveToFirst()) {
			int index = 0;
			do {
				int columnIndex = cursor.getColumnIndex("type");
				String type = cursor.getString(columnIndex);
				names[index++] = type;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return names;
	}

	public String getUrlByType(String type) {
		this.database = this.getReadableDatabase();
		String table = this.tableName;
		String selection = "type = ?";
		String[] selectionArgs = { type };
		Cursor cursor = this.database.query(table, null, selection,
				selectionArgs, null, null, null);
		// Stays null when no row has the type. With several matches, the first returned row's url
		// wins.
		String url = null;
		if (cursor.moveToFirst()) {
			int index = cursor.getColumnIndex("url");
			url = cursor.getString(index);
		}
		cursor.close();
		return url;
	}

	public void updateAllGuidePages(String type, String name, String stats,
			String url) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("name", name);
		values.put("stats", stats);
		values.put("url", url);
		this.database = this.getWritableDatabase();
		// There is no where clause, so every row in the table is overwritten with these four
		// values.
		this.database.update(this.tableName, values, null, null);
	}

	public String[] getNamesByType(String type) {
		this.database = this.getReadableDatabase();
		String table = this.tableName;
		String selection = "type = ?";
		String[] selectionArgs = { type };
		Cursor cursor = this.database.query(table, null, selection,
				selectionArgs, null, null, null);
		// Reads only the first matching row and splits its name on /. A stored a/b/c yields three
		// names, and the result stays null when the type is absent.
		String[] names = null;
		if (cursor.moveToFirst()) {
			int index = cursor.getColumnIndex("name");
			String namesStr = cursor.getString(index);
			String separator = "/";
			names = namesStr.split(separator);
		}
		cursor.close();
		return names;
	}
}
