/*
 * SQLite store for exam records in exam.db, with rows for many owners in one Exam table, looked up
 * by FCONTESTIDS together with FOWNER. Each public method opens the database through the helper,
 * keeps it in the shared database field and closes it before returning, so no connection stays
 * open between calls. saveExams syncs a fresh list: it updates or inserts each exam, stamps every
 * written row with one FINSERTDATE, deletes the owner's older rows and returns the exams whose
 * paper must be fetched. All writes go through contentValues, which leaves out empty fields.
 */
package com.lorvilix.exam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvilix.exam.entity.Exam;
import com.lorvilix.exam.util.ExamUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Exam Paper 存储类 本数据库存储考试信息
 * 
 *
 */

public final class ExamDatabase extends SQLiteOpenHelper {
	private final static String DB_NAME = "exam.db";

	final String tableName = "Exam";
	Context context;
	
	/**
	 * Rows are read back by column name, not position; FINSERTDATE holds the millisecond time of
	 * the last save or update, which saveExams uses to find stale rows.
	 */
	final String createTableSql = "CREATE TABLE IF NOT EXISTS Exam(" //
			+ " ID INTEGER PRIMARY KEY AUTOINCREMENT," //
			+ "FCONTESTIDS TEXT," //
			+ "FTITLE TEXT,"//
			+ "FBeginTime TEXT,"//
			+ "FEndtime TEXT,"//
			+ "FTestTime TEXT,"//
			+ "FTestCount TEXT,"//
			+ "Fversion TEXT,"//
			+ "FQuestionRandom TEXT,"//
			+ "FAnswerRandom TEXT," //
			+ "FUnitID TEXT,"//
			+ "FExamResult TEXT," //
			+ "FState int," //
			+ "FExamMessage TEXT," //

			+ "FOWNER TEXT," //
			+ "FINSERTDATE LONG)";
	SQLiteDatabase database;

	/**
	 * 根据ID和owner查找一门考试
	 */
	public final Exam findExam(String fCONTESTIDS, String owner) {
		Exam exam = null;
		database = getReadableDatabase();

		String whereClause = "FCONTESTIDS=? and FOWNER=?";
		String[] args = new String[] { fCONTESTIDS, owner };
		// Returns null when no row matches; if several rows share the id and owner, the one whose
		// FBeginTime sorts first as text wins.
		Cursor c = database.query(tableName, null, whereClause, args, null, null, "FBeginTime");
		if (c != null) {
			if (c.moveToFirst()) {
				exam = exam(c);
			}
			c.close();
		}
		database.close();
		return exam;
	}

	/**
	 * 返回owner的所有考试
	 */
	public final ArrayList<Exam> listExams(String owner) {// 所有数据
		ArrayList<Exam> list = new ArrayList<Exam>();
		database = getReadableDatabase();

		String whereClause = "FOWNER=?";
		String[] args = new String[] { owner };
		// An owner with no rows gets an empty list, never null.
		Cursor c = database.query(tableName, null, whereClause, args, null, null, "FBeginTime");
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Exam exam = exam(c);
					list.add(exam);
				} while (c.moveToNext());
			}
			c.close();
		}
		database.close();
		return list;
	}
	
	
	/* 存储试卷
	 * 如果FCONTESTIDS相等，版本号不相同或试卷文件不存在，重新下载
	 * 如果FCONTESTIDS相等，版本号相同且试卷文件存在，不下载
	 * 如果FCONTESTIDS不相等，重新下载
	 * 返回需要下载的考试Exam列表，并删除本次未更新的旧记录
	 */
	public final ArrayList<Exam> saveExams(List<Exam> exams, String owner) {
		ArrayList<Exam> exams2 = new ArrayList<Exam>();

		database = getWritableDatabase();

		// One timestamp for the whole batch, so every row written below is newer than any row this
		// list does not contain.
		long now = System.currentTimeMillis();
		for (Exam exam : exams) {
			String whereClause = "FCONTESTIDS=? and FOWNER=?";
			String[] args = new String[] { exam.getFCONTESTIDS(), owner };
			Cursor c = database.query(tableName, null, whereClause, args, null,
					null, null);
			
			ContentValues values = contentValues(exam, owner, now);
			if (c != null && c.moveToFirst()) {
				// Read the stored version now, because the update below overwrites it.
				String version = c.getString(c.getColumnIndex("Fversion"));
				c.close();
				// Fields empty in exam are absent from values, so those columns keep their stored
				// content while FINSERTDATE moves to now.
				database.update(tableName, values, whereClause, args);
				
				// Alarms are scheduled here only for exams already stored; the insert branch does
				// not call this.
				ExamUtils.scheduleExamAlarms(context, exam);

				File file = ExamUtils.examPaperFile(owner, exam.getFCONTESTIDS());
				// Versions compare case-insensitively: stored "2", incoming "2" and an existing
				// file skip the download, while incoming "3", a null stored version or a missing
				// file add the exam.
				if (version != null && version.equalsIgnoreCase(exam.getFversion()) && file.exists()) {
				} else {
					exams2.add(exam);
				}
			} else {
				if (c != null) {
					c.close();
				}
				database.insert(tableName, null, values);
				exams2.add(exam);
			}
		}
		// Removes this owner's rows whose FINSERTDATE predates this save. For example, with
		// stored rows A and C and a saved list of A and B, C is deleted. An empty list deletes all
		// of the owner's rows; other owners' rows stay.
		database.delete(tableName, "FINSERTDATE<? and FOWNER=?",
				new String[] { String.valueOf(now), owner });
		database.close();

		return exams2;
	}

	public final void updateExam(Exam exam, String owner) {
		database = getWritableDatabase();

		long now = System.currentTimeMillis();
		String whereClause = "FCONTESTIDS=? and FOWNER=?";
		String[] args = new String[] { exam.getFCONTESTIDS(), owner };
		
		ContentValues values = contentValues(exam, owner, now);
		// Affects nothing and inserts nothing when no row matches the id and owner.
		database.update(tableName, values, whereClause, args);
		database.close();
	}

	public ExamDatabase(Context context) {
		this(context, DB_NAME);
		// Assigned after the delegating constructor because this() must come first; saveExams
		// passes it to alarm scheduling.
		this.context = context;
	}

	private ExamDatabase(Context context, String name) {
		// Schema version 1 with the default cursor factory; onCreate runs when the database file
		// is first created.
		super(context, name, null, 1);
	}

	/**
	 * Maps the cursor's current row to an Exam; the caller must have moved the cursor onto a row.
	 * ID, FOWNER and FINSERTDATE are not copied.
	 */
	private static Exam exam(Cursor cursor) {
		Exam exam = new Exam();

		String fCONTESTIDS = cursor.getString(cursor.getColumnIndex("FCONTESTIDS"));
		exam.setFCONTESTIDS(fCONTESTIDS);
		String fTITLE = cursor.getString(cursor.getColumnIndex("FTITLE"));
		exam.setFTITLE(fTITLE);
		String fBeginTime = cursor.getString(cursor.getColumnIndex("FBeginTime"));
		exam.setFBeginTime(fBeginTime);
		String fEndtime = cursor.getString(cursor.getColumnIndex("FEndtime"));
		exam.setFEndtime(fEndtime);
		String fTestTime = cursor.getString(cursor.getColumnIndex("FTestTime"));
		exam.setFTestTime(fTestTime);
		String fTestCount = cursor.getString(cursor.getColumnIndex("FTestCount"));
		exam.setFTestCount(fTestCount);
		String version = cursor.getString(cursor.getColumnIndex("Fversion"));
		exam.setFversion(version);
		String fQuestionRandom = cursor.getString(cursor.getColumnIndex("FQuestionRandom"));
		exam.setFQuestionRandom(fQuestionRandom);
		String fAnswerRandom = cursor.getString(cursor.getColumnIndex("FAnswerRandom"));
		exam.setFAnswerRandom(fAnswerRandom);
		String fUnitID = cursor.getString(cursor.getColumnIndex("FUnitID"));
		exam.setFUnitID(fUnitID);
		String fExamResult = cursor.getString(cursor.getColumnIndex("FExamResult"));
		exam.setFExamResult(fExamResult);
		int fState = cursor.getInt(cursor.getColumnIndex("FState"));
		exam.setFState(fState);
		String fExamMessage = cursor.getString(cursor.getColumnIndex("FExamMessage"));
		exam.setFExamMessage(fExamMessage);
		return exam;
	}

	/**
	 * Null or empty strings and a zero FState are left out, so an insert stores NULL for them and
	 * an update keeps the old column value.
	 */
	private static ContentValues contentValues(Exam exam, String owner,
			long timestamp) {
		ContentValues values = new ContentValues();

		String exam_fcontestID = exam.getFCONTESTIDS();
		// An exam without an id is stored with a NULL FCONTESTIDS, which the FCONTESTIDS=? lookups
		// can never match.
		if (exam_fcontestID != null && !exam_fcontestID.isEmpty())
			values.put("FCONTESTIDS", exam_fcontestID);
		
		String fTITLE = exam.getFTITLE();
		if (fTITLE != null && !fTITLE.isEmpty())
			values.put("FTITLE", fTITLE);
		String fBeginTime = exam.getFBeginTime();
		if (fBeginTime != null && !fBeginTime.isEmpty())
			values.put("FBeginTime", fBeginTime);
		String fEndtime = exam.getFEndtime();
		if (fEndtime != null && !fEndtime.isEmpty())
			values.put("FEndtime", fEndtime);
		String fTestTime = exam.getFTestTime();
		if (fTestTime != null && !fTestTime.isEmpty())
			values.put("FTestTime", fTestTime);
		String fTestCount = exam.getFTestCount();
		if (fTestCount != null && !fTestCount.isEmpty())
			values.put("FTestCount", fTestCount);
		String fversion = exam.getFversion();
		if (fversion != null && !fversion.isEmpty())
			values.put("Fversion", fversion);
		String fQuestionRandom = exam.getFQuestionRandom();
		if (fQuestionRandom != null && !fQuestionRandom.isEmpty())
			values.put("FQuestionRandom", fQuestionRandom);
		String fAnswerRandom = exam.getFAnswerRandom();
		if (fAnswerRandom != null && !fAnswerRandom.isEmpty())
			values.put("FAnswerRandom", fAnswerRandom);
		String fUnitID = exam.getFUnitID();
		if (fUnitID != null && !fUnitID.isEmpty())
			values.put("FUnitID", fUnitID);
		String fExamResult = exam.getFExamResult();
		if (fExamResult != null && !fExamResult.isEmpty())
			values.put("FExamResult", fExamResult);
		int fState = exam.getFState();
		// Zero counts as unset, so an update never writes FState 0 over an earlier state.
		if (fState != 0)
			values.put("FState", fState);
		String fExamMessage = exam.getFExamMessage();
		if (fExamMessage != null && !fExamMessage.isEmpty())
			values.put("FExamMessage", fExamMessage);

		values.put("FOWNER", owner);
		values.put("FINSERTDATE", timestamp);
		return values;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
