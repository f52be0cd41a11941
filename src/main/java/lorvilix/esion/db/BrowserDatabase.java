/*
 * Stores the browser's downloads, bookmark directories, bookmarks and visit history in one SQLite
 * file through SQLiteOpenHelper, creating all four tables in onCreate and patching the downloads
 * table or missing columns in onUpgrade. Each public method opens the database itself with
 * getWritableDatabase or getReadableDatabase and keeps that handle in a shared field, which close
 * later shuts. Bookmarks refer to directories by numeric id, so bookmark operations first turn a
 * directory name into its _id through getDirId. History and download rows keep their dates as
 * text, and the date queries rely on the string ordering of those values. Methods that return a
 * Cursor leave closing it to the caller.
 */
package lorvilix.esion.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class BrowserDatabase extends SQLiteOpenHelper {

	/**
	 * Used by onCreate. onUpgrade repeats the same statement so that a database created at an
	 * older version also gains the downloads table. The if not exists clause makes it harmless
	 * when the table is already there.
	 */
	private final String createTableSql = "Create Table if not exists downloads(_id integer primary key "
			+ "autoincrement,url text,name varchar(200),mimetype "
			+ "varchar(50),state integer,date varchar(10),"
			+ "total_bytes integer,current_bytes integer);";

	/**
	 * Holds the last handle any method obtained. Every method overwrites it before use, and
	 * close() closes whichever handle it holds, so it stays null until the first method call.
	 */
	private SQLiteDatabase database;

	public BrowserDatabase(Context context) {
		// Always uses the file name browser.db. The byte argument only selects the three-argument
		// overload and is otherwise ignored.
		this(context, "browser.db", (byte) 0);
	}

	private BrowserDatabase(Context context, String dbName) {
		// Schema version 3: opening a file stored at a lower version runs onUpgrade, and a new
		// file runs onCreate.
		super(context, dbName, null, 3);
	}

	public BrowserDatabase(Context context, String dbName, byte unused) {
		this(context, dbName);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);

		String createDirTableSql = "Create table dir(_id integer primary key autoincrement,dirname text);";
		db.execSQL(createDirTableSql);
		String createBookmarkTableSql = "Create table bookmarks(_id integer primary key autoincrement,"
				+ "dirid integer,title text,url text);";
		db.execSQL(createBookmarkTableSql);
		String createHistoryTableSql = "Create table history(_id integer primary key autoincrement,"
				+ "title text,url text,date text);";
		db.execSQL(createHistoryTableSql);
		ContentValues values = new ContentValues();
		// Seeds one directory row, so a directory exists for the bookmark methods to resolve an id
		// from before the user adds any.
		values.put("dirname", "默认");
		db.insert("dir", null, values);
	}

	/**
	 * Duplicate names are accepted, and getDirId then resolves to whichever matching row the query
	 * returns first. The result is always 0, not the new row id.
	 */
	public long addDir(String dirName) {
		this.database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("dirname", dirName);
		this.database.insert("dir", null, values);
		return 0L;
	}

	public long addHistory(String title, String url) {
		// The yyyy-MM-dd HH:mm:ss format makes string comparison against a bare yyyy-MM-dd day
		// work in the history queries. A timestamp from a given day sorts at or after that day's
		// string and before the next day's string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String currentTime = format.format(new Date());
		this.database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("date", currentTime);
		this.database.insert("history", null, values);
		return 0L;
	}

	public long addBookmark(String dirName, String title, String url) {
		this.database = this.getWritableDatabase();
		// dirName must already exist in dir, because getDirId reads the first cursor row without
		// checking that there is one. The bookmark is stored under the resolved id, not under the
		// name.
		int dirId = this.getDirId(dirName);
		ContentValues values = new ContentValues();
		values.put("dirid", dirId);
		values.put("title", title);
		values.put("url", url);
		this.database.insert("bookmarks", null, values);
		return 0L;
	}

	public Cursor queryBookmarks(int dirId) {
		this.database = this.getReadableDatabase();
		// The caller must close the returned cursor.
		String sql = "select *from bookmarks where dirid=" + dirId;
		return this.database.rawQuery(sql, null);
	}

	public void clearHistory() {
		this.database = this.getWritableDatabase();
		String clearHisSql = "delete from history";
		this.database.execSQL(clearHisSql);
	}

	public void addDownload(ContentValues values) {
		this.database = this.getWritableDatabase();
		this.database.insert("downloads", null, values);
	}

	public void updateDownload(ContentValues values, String fileName) {
		this.database = this.getWritableDatabase();
		// Matches on the name column, so every download row with that file name receives the
		// values.
		String whereClause = "name=?";
		String[] whereArgs = new String[] { fileName };
		this.database.update("downloads", values, whereClause, whereArgs);
	}

	public void updateBookmark(String newDirName, String newTitle,
			String newUrl, String oldDirName, String oldTitle, String oldUrl) {
		this.database = this.getWritableDatabase();
		// Both directory names must exist in dir. Only bookmark rows matching the old directory,
		// title and url are changed.
		int newDirId = this.getDirId(newDirName);
		int oldDirId = this.getDirId(oldDirName);
		ContentValues values = new ContentValues();
		values.put("dirid", newDirId);
		values.put("title", newTitle);
		values.put("url", newUrl);
		String updateSql = "update bookmarks set dirid=" + newDirId
				+ ",title=?,url=? "
				+ "where dirid=" + oldDirId + " and title=?"
				+ " and url=?";
		// The bound values fill the ? placeholders in order: new title, new url, old title, old
		// url.
		this.database.execSQL(updateSql, new Object[] { newTitle, newUrl,
				oldTitle, oldUrl });
	}

	public Cursor queryDirs() {
		this.database = this.getReadableDatabase();
		String sql = "select * from dir";
		return this.database.rawQuery(sql, null);
	}

	public void deleteDir(String dirName) {
		this.database = this.getWritableDatabase();
		// The id is looked up before the dir row is deleted, because getDirId needs that row. The
		// directory's bookmarks are removed first, then every dir row with that name.
		int dirId = this.getDirId(dirName);
		String whereClause = "dirid=?";
		String[] whereArgs = new String[] { String.valueOf(dirId) };
		this.database.delete("bookmarks", whereClause, whereArgs);
		whereClause = "dirname=?";
		whereArgs = new String[] { dirName };
		this.database.delete("dir", whereClause, whereArgs);
	}

	public void deleteBookmark(String dirName, String url) {
		this.database = this.getWritableDatabase();
		int dirId = this.getDirId(dirName);
		// Removes every bookmark with that url in the directory, not just one.
		String delSql = "delete from bookmarks where dirid=" + dirId
				+ " and url=?";
		this.database.execSQL(delSql, new Object[] { url });
	}

	public Cursor queryTodayHistory() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String today = format.format(new Date());
		this.database = this.getReadableDatabase();
		// today is a bare yyyy-MM-dd string, and any stored timestamp from today sorts at or after
		// it. This selects today's entries, plus any with later dates, newest first.
		String sql = "select * from history where date >=\"" + today
				+ "\" order by date desc";
		return this.database.rawQuery(sql, null);
	}

	public void deleteBookmarksInDir(String dirName) {
		this.database = this.getWritableDatabase();
		int dirId = this.getDirId(dirName);
		String whereClause = "dirid=?";
		String[] whereArgs = new String[] { String.valueOf(dirId) };
		this.database.delete("bookmarks", whereClause, whereArgs);
	}

	public void deleteHistory(String url, String date) {
		this.database = this.getWritableDatabase();
		String whereClause = "url=? and date=?";
		String[] whereArgs = new String[] { url, date };
		this.database.delete("history", whereClause, whereArgs);
	}

	@Override
	public void close() {
		// Closes only the handle held in the field, and does nothing if no method has run yet.
		if (this.database != null) {
			this.database.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any lower stored version. Each step checks before it acts, so running it
		// against a schema that already has the table or columns changes nothing.
		String createTableSql = "Create Table if not exists downloads(_id integer primary key "
				+ "autoincrement,url text,name varchar(200),mimetype "
				+ "varchar(50),state integer,date varchar(10),"
				+ "total_bytes integer,current_bytes integer);";
		db.execSQL(createTableSql);
		String alterTableSql = "ALTER TABLE history ADD title text;";
		if (!hasColumn(db, "history", "title")) {
			db.execSQL(alterTableSql);
		}
		alterTableSql = "ALTER TABLE downloads ADD total_bytes integer;";
		if (!hasColumn(db, "downloads", "total_bytes")) {
			db.execSQL(alterTableSql);
		}
		alterTableSql = "ALTER TABLE downloads ADD current_bytes integer;";
		if (!hasColumn(db, "downloads", "current_bytes")) {
			db.execSQL(alterTableSql);
		}
	}

	private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
		// limit 0 returns no rows, but the cursor still reports the table's column names.
		// getColumnIndex searches those names and gives -1 when the column is absent. The table
		// name is concatenated into the SQL, so it must be a real table name.
		Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
		try {
			return cursor.getColumnIndex(column) >= 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Renames every dir row with the old name. Bookmarks keep their dirid, so they follow the
	 * renamed directory. Always returns 0.
	 */
	public long updateDirName(String newDirName, String oldDirName) {
		this.database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("dirname", newDirName);
		String whereClause = "dirname=?";
		String[] whereArgs = new String[] { oldDirName };
		this.database.update("dir", values, whereClause, whereArgs);
		return 0;
	}

	public Cursor queryYesterdayHistory() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date currentDate = new Date();
		String today = format.format(currentDate);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(currentDate);
		// Subtracting from DAY_OF_YEAR rolls across month and year boundaries, so yesterday's
		// string is also correct on the first day of a month or year.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		Date yesterday = calendar.getTime();
		String yesterdayDate = format.format(yesterday);
		this.database = this.getReadableDatabase();
		// Selects timestamps from yesterday's date string up to, but not including, today's, which
		// covers all of yesterday.
		String sql = "select * from history where date >=\"" + yesterdayDate
				+ "\" and date <\"" + today + "\" order by date desc";
		return this.database.rawQuery(sql, null);
	}

	private int getDirId(String dirName) {
		this.database = this.getReadableDatabase();
		String sql = "select _id from dir where dirname=?";
		Cursor cursor = this.database.rawQuery(sql, new String[] { dirName });
		// moveToFirst's result is not checked, so with no matching name getInt reads from a cursor
		// that has no current row. With duplicate names, the id comes from the first returned row.
		cursor.moveToFirst();
		int dirId = cursor.getInt(cursor.getColumnIndex("_id"));
		cursor.close();
		return dirId;
	}

	/**
	 * Refreshes the timestamp on every history row for the url, which moves those rows into
	 * today's results.
	 */
	public void updateHistoryDate(String url) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		String currentTime = format.format(new Date());
		ContentValues values = new ContentValues();
		values.put("date", currentTime);
		this.database = this.getWritableDatabase();
		String whereClause = "url=?";
		String[] whereArgs = new String[] { url };
		this.database.update("history", values, whereClause, whereArgs);
	}

	public Cursor queryBeforeTodayHistory() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date currentDate = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(currentDate);
		// The cutoff is yesterday, so this returns rows older than yesterday. Together with the
		// today and yesterday queries, each dated history row falls into exactly one of the three
		// lists.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		Date yesterday = calendar.getTime();
		String yesterdayDate = format.format(yesterday);
		this.database = this.getReadableDatabase();
		String sql = "select * from history where date <\"" + yesterdayDate
				+ "\" order by date desc";
		return this.database.rawQuery(sql, null);
	}

	public boolean hasTodayHistory(String url) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String today = format.format(new Date());
		this.database = this.getReadableDatabase();
		// True when the url has a history row timestamped at or after today's date string.
		String whereClause = "url=? and date >=?";
		String[] whereArgs = new String[] { url, today };
		Cursor cursor = this.database.query("history", null, whereClause,
				whereArgs, null, null, null);
		int recordCount = cursor.getCount();
		cursor.close();
		boolean hasTodayHistory = recordCount > 0;
		return hasTodayHistory;
	}

	public boolean hasBookmark(String dirName, String url) {
		// The directory id is resolved first, so dirName must exist in dir.
		int dirId = this.getDirId(dirName);
		this.database = this.getReadableDatabase();
		String whereClause = "dirid=? and url=?";
		String[] whereArgs = new String[] { String.valueOf(dirId), url };
		Cursor cursor = this.database.query("bookmarks", null, whereClause,
				whereArgs, null, null, null);
		int recordCount = cursor.getCount();
		cursor.close();
		boolean hasBookmark = recordCount > 0;
		return hasBookmark;
	}

	public void clearBookmarks() {
		this.database = this.getWritableDatabase();
		String clearHisSql = "delete from bookmarks";
		this.database.execSQL(clearHisSql);
	}

	public void deleteDownload(String fileName) {
		this.database = this.getWritableDatabase();
		String whereClause = "name=?";
		String[] whereArgs = new String[] { fileName };
		// Removes every download row with that file name.
		this.database.delete("downloads", whereClause, whereArgs);
	}

	public Cursor queryUnfinishedDownloads() {
		this.database = this.getReadableDatabase();
		// State 1 marks a download as unfinished here, and queryFinishedDownloads takes the
		// complement with state!=1. A row with a NULL state matches neither query, because SQL
		// comparisons with NULL are never true.
		String selection = "state=?";
		String state = String.valueOf(1);
		String[] selectionArgs = new String[] { state };
		String orderBy = "_id desc";
		Cursor cursor = this.database.query("downloads", null, selection,
				selectionArgs, null, null, orderBy);
		return cursor;
	}

	public boolean hasDownload(String url) {
		this.database = this.getReadableDatabase();
		String selection = "url=?";
		String[] selectionArgs = new String[] { url };
		// Counts rows for the url regardless of state, so finished and unfinished downloads both
		// count.
		Cursor cursor = this.database.query("downloads", null, selection,
				selectionArgs, null, null, null);
		int recordCount = cursor.getCount();
		cursor.close();
		boolean hasDownload = recordCount > 0;
		return hasDownload;
	}

	public Cursor queryFinishedDownloads() {
		this.database = this.getReadableDatabase();
		String selection = "state!=?";
		String state = String.valueOf(1);
		String[] selectionArgs = new String[] { state };
		String orderBy = "_id desc";
		Cursor cursor = this.database.query("downloads", null, selection,
				selectionArgs, null, null, orderBy);
		return cursor;
	}

	public Cursor queryDownloadByUrl(String url) {
		this.database = this.getReadableDatabase();
		String selection = "url=?";
		String[] selectionArgs = new String[] { url };
		Cursor cursor = this.database.query("downloads", null, selection,
				selectionArgs, null, null, null);
		return cursor;
	}

	public Cursor queryAllBookmarks() {
		this.database = this.getReadableDatabase();
		String table = "bookmarks";
		Cursor cursor = this.database
				.query(table, null, null, null, null, null, null);
		return cursor;
	}

	public Cursor queryDownloadsByDate(String date) {
		// Dates are compared as strings, and 13月 sorts after 01月 through 12月. For stored values
		// that begin with a two-digit month and 月, 01月 therefore matches every month rather than
		// none. By contrast, 05月 matches only values starting 01月 to 04月.
		if (date.equalsIgnoreCase("01月")) {
			date = "13月";
		}
		this.database = this.getReadableDatabase();
		String selection = "date<?";
		String[] selectionArgs = new String[] { date };
		Cursor cursor = this.database.query("downloads", null, selection,
				selectionArgs, null, null, null);
		return cursor;
	}

	public Cursor queryHistory() {
		this.database = this.getReadableDatabase();
		// Orders by insertion id rather than by date, so rows whose date was refreshed by
		// updateHistoryDate keep their original position.
		String orderBy = "_id desc ";
		String table = "history";
		Cursor cursor = this.database.query(table, null, null, null, null,
				null, orderBy);
		return cursor;
	}

	public void deleteDownloadsByDate(String date) {
		// Uses the same 01月 to 13月 substitution as queryDownloadsByDate, so it deletes exactly the
		// rows that query returns for the same argument.
		if (date.equalsIgnoreCase("01月")) {
			date = "13月";
		}
		this.database = this.getWritableDatabase();
		String whereClause = "date<?";
		String[] whereArgs = new String[] { date };
		this.database.delete("downloads", whereClause, whereArgs);
	}
}
