/*
 * Stores calendar schedules and their per-day tag markers in two SQLite tables, schedule and
 * scheduletagdate, which ScheduleDbHelper creates. Each public method gets its own database handle
 * from the shared helper and closes it before returning, so callers hold no connection between
 * calls. The autoincrement scheduleID keys each schedule row and links it to its tag-date rows.
 * Deletions that touch both tables run in one transaction, so neither table is left half-changed.
 * Reads copy cursor rows into ScheduleVO or ScheduleItem objects, and the list readers return null
 * rather than an empty list.
 */
package lorvilix.esion.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lorvilix.esion.calendar.ScheduleItem;
import lorvilix.esion.calendar.ScheduleVO;

import java.util.ArrayList;

public final class ScheduleDao {
    /**
     * One helper serves this DAO for its whole lifetime, and every method asks it for a fresh
     * database handle.
     */
    private ScheduleDbHelper dbHelper = null;

    public ScheduleDao(Context context) {
        this.dbHelper = new ScheduleDbHelper(context);
    }

    /**
     * Writes every field of the schedule as a new row and lets SQLite assign scheduleID. It then
     * returns that id, read back as max(scheduleID); with autoincrement the newest row holds the
     * largest id. The result stays -1 only if the max query yields no row.
     */
    public final int insertSchedule(ScheduleVO schedule) {
        SQLiteDatabase db = this.dbHelper
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("scheduleSubject",
                schedule.getScheduleSubject());
        values.put("scheduleStartDate",
                schedule.getScheduleStartDate());
        values.put("scheduleStartTime",
                schedule.getScheduleStartTime());
        values.put("scheduleEndDate",
                schedule.getScheduleEndDate());
        values.put("scheduleEndTime",
                schedule.getScheduleEndTime());
        values.put("allDayEvent",
                Integer.valueOf(schedule.getAllDayEvent()));

        values.put("scheduleTypeID",
                Integer.valueOf(schedule.getScheduleTypeID()));

        values.put("remindID",
                Integer.valueOf(schedule.getRemindID()));

        values.put("scheduleLocation",
                schedule.getScheduleLocation());

        values.put("scheduleDescription",
                schedule.getScheduleDescription());

        values.put("id", Integer.valueOf(schedule.getId()));

        values.put("account", schedule.getAccount());

        values.put("attendees", schedule.getAttendees());

        values.put("masterId",
                Integer.valueOf(schedule.getMasterId()));
        values.put("remindMode",
                Integer.valueOf(schedule.getRemindMode()));

        values.put("timeZone",
                Integer.valueOf(schedule.getTimeZone()));

        values.put("colorValue",
                Integer.valueOf(schedule.getColorValue()));

        // The insert and the read-back share one transaction, so the max query sees this insert
        // before any commit.
        db.beginTransaction();
        int scheduleId = -1;
        try {
            db.insert("schedule", null, values);
            Cursor cursor = db.rawQuery(
                    "select max(scheduleID) from schedule", null);
            if (cursor.moveToFirst()) {
                scheduleId = (int) cursor.getLong(0);   //0 在数据库中列的索引值
            }
            cursor.close();

            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. On an exception
            // the insert is rolled back, and the database is still closed.
            db.endTransaction();
            db.close();
        }
        return scheduleId;
    }

    /**
     * Looks up one schedule by primary key and copies its columns into a ScheduleVO, returning
     * null when no row has that id. Columns are read by name, so the order of the projection array
     * does not matter.
     */
    public final ScheduleVO getSchedule(int scheduleId) {
        SQLiteDatabase db = this.dbHelper
                .getWritableDatabase();
        Cursor cursor = db.query("schedule", new String[]{
                "scheduleID", "scheduleSubject", "scheduleStartDate",
                "scheduleStartTime", "scheduleEndDate", "scheduleEndTime",
                "allDayEvent", "scheduleTypeID", "remindID", "scheduleLocation",
                "scheduleDescription", "id", "account", "attendees",
                "masterId", "remindMode", "timeZone", "colorValue"},
                "scheduleID=?", new String[]{String.valueOf(scheduleId)}, null,
                null, null, null);
        // scheduleID is the primary key, so at most one row can match and only the first is read.
        if (cursor.moveToFirst()) {
            int rowId = cursor
                    .getInt(cursor.getColumnIndex("scheduleID"));
            String subject = cursor.getString(cursor
                    .getColumnIndex("scheduleSubject"));
            String startDate = cursor.getString(cursor
                    .getColumnIndex("scheduleStartDate"));
            String startTime = cursor.getString(cursor
                    .getColumnIndex("scheduleStartTime"));
            String endDate = cursor.getString(cursor
                    .getColumnIndex("scheduleEndDate"));
            String endTime = cursor.getString(cursor
                    .getColumnIndex("scheduleEndTime"));
            int allDayEvent = cursor
                    .getInt(cursor.getColumnIndex("allDayEvent"));
            int typeId = cursor.getInt(cursor
                    .getColumnIndex("scheduleTypeID"));
            int remindId = cursor.getInt(cursor.getColumnIndex("remindID"));
            String location = cursor.getString(cursor
                    .getColumnIndex("scheduleLocation"));
            String description = cursor.getString(cursor
                    .getColumnIndex("scheduleDescription"));

            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String account = cursor.getString(cursor
                    .getColumnIndex("account"));
            String attendees = cursor.getString(cursor
                    .getColumnIndex("attendees"));
            int masterId = cursor
                    .getInt(cursor.getColumnIndex("masterId"));
            int remindMode = cursor.getInt(cursor
                    .getColumnIndex("remindMode"));
            int timeZone = cursor
                    .getInt(cursor.getColumnIndex("timeZone"));
            int colorValue = cursor.getInt(cursor
                    .getColumnIndex("colorValue"));

            cursor.close();
            db.close();
            return new ScheduleVO(rowId, subject, startDate, startTime, endDate, endTime, allDayEvent, typeId, remindId,
                    location, description, id, account, attendees, masterId, remindMode, timeZone, colorValue);
        }
        // With no match, the cursor and database are still closed before the null return.
        cursor.close();
        db.close();
        return null;
    }

    /**
     * Reads every schedule, newest first by scheduleID descending, using the same column-by-name
     * mapping as getSchedule.
     */
    public final ArrayList<ScheduleVO> getAllSchedules() {
        ArrayList<ScheduleVO> list = new ArrayList<ScheduleVO>();
        SQLiteDatabase db = this.dbHelper
                .getWritableDatabase();
        Cursor cursor = db.query("schedule", new String[]{
                "scheduleID", "scheduleSubject", "scheduleStartDate",
                "scheduleStartTime", "scheduleEndDate", "scheduleEndTime",
                "allDayEvent", "scheduleTypeID", "remindID", "scheduleLocation",
                "scheduleDescription", "id", "account", "attendees",
                "masterId", "remindMode", "timeZone", "colorValue"}, null,
                null, null, null, "scheduleID desc", null);
        while (cursor.moveToNext()) {
            int scheduleId = cursor
                    .getInt(cursor.getColumnIndex("scheduleID"));
            String subject = cursor.getString(cursor
                    .getColumnIndex("scheduleSubject"));
            String startDate = cursor.getString(cursor
                    .getColumnIndex("scheduleStartDate"));
            String startTime = cursor.getString(cursor
                    .getColumnIndex("scheduleStartTime"));
            String endDate = cursor.getString(cursor
                    .getColumnIndex("scheduleEndDate"));
            String endTime = cursor.getString(cursor
                    .getColumnIndex("scheduleEndTime"));
            int allDayEvent = cursor
                    .getInt(cursor.getColumnIndex("allDayEvent"));
            int typeId = cursor.getInt(cursor
                    .getColumnIndex("scheduleTypeID"));
            int remindId = cursor.getInt(cursor.getColumnIndex("remindID"));
            String location = cursor.getString(cursor
                    .getColumnIndex("scheduleLocation"));
            String description = cursor.getString(cursor
                    .getColumnIndex("scheduleDescription"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String account = cursor.getString(cursor
                    .getColumnIndex("account"));
            String attendees = cursor.getString(cursor
                    .getColumnIndex("attendees"));
            int masterId = cursor
                    .getInt(cursor.getColumnIndex("masterId"));
            int remindMode = cursor.getInt(cursor
                    .getColumnIndex("remindMode"));
            int timeZone = cursor
                    .getInt(cursor.getColumnIndex("timeZone"));
            int colorValue = cursor.getInt(cursor
                    .getColumnIndex("colorValue"));

            ScheduleVO schedule = new ScheduleVO(scheduleId, subject, startDate, startTime,
                    endDate, endTime, allDayEvent, typeId, remindId, location, description, id, account, attendees,
                    masterId, remindMode, timeZone, colorValue);
            list.add(schedule);
        }
        cursor.close();
        db.close();
        // An empty table yields null, not an empty list, so callers must check for null before
        // iterating.
        return list.size() > 0 ? list : null;
    }

    /**
     * Returns the tag-date rows of the given month. Because of the OR, it also returns every row
     * whose scheduleTypeID is not 0, whatever its date. For example, a row in another month with
     * type 2 is included, while one with type 0 is not.
     */
    public final ArrayList<ScheduleItem> getTagDates(int year, int month) {
        ArrayList<ScheduleItem> list = new ArrayList<ScheduleItem>();
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String yearArg = String.valueOf(year);
        String monthArg = String.valueOf(month);
        // year and month are bound as strings and compared against the integer columns. The third
        // argument is the type value that excludes rows from the month-independent branch.
        Cursor cursor = db.query("scheduletagdate", new String[]
                {"tagID", "year", "month", "day", "scheduleID", "account", "scheduleTypeID"},
                "(year=? and month=?) or scheduleTypeID !=?", new String[]{yearArg, monthArg, String.valueOf(0)}, null, null, null);
        // Each row becomes one ScheduleItem in cursor order. If nothing matches, null is returned,
        // as in getAllSchedules.
        while (cursor.moveToNext()) {
            int tagId = cursor.getInt(cursor.getColumnIndex("tagID"));
            int rowYear = cursor.getInt(cursor.getColumnIndex("year"));
            int rowMonth = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            int scheduleId = cursor.getInt(cursor.getColumnIndex("scheduleID"));
            String account = cursor.getString(cursor
                    .getColumnIndex("account"));
            int typeId = cursor.getInt(cursor
                    .getColumnIndex("scheduleTypeID"));
            ScheduleItem item = new ScheduleItem(tagId, rowYear, rowMonth, day, scheduleId,
                    account, typeId);
            list.add(item);
        }
        cursor.close();
        db.close();
        return list.size() > 0 ? list : null;
    }

    /**
     * Removes one account's schedules that start on the given date, together with that day's tag
     * markers, in one transaction. date must be text in the year-month-day form stored in
     * scheduleStartDate. The schedule delete matches it exactly, and the split parts are then
     * reused for the tag table.
     */
    public final void deleteSchedulesByDate(String date,
                                            String account) {
        SQLiteDatabase db = this.dbHelper
                .getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("schedule",
                    "scheduleStartDate=? and account=?", new String[]{
                            date, account});
            // Fewer than three dash-separated parts throws ArrayIndexOutOfBoundsException after
            // the first delete. The finally block then ends the transaction without success, so
            // that delete is rolled back.
            String[] parts = date.split("-");
            String year = parts[0];
            String month = parts[1];
            String day = parts[2];

            db.delete("scheduletagdate", "year=? and month=? and day=? and account=?", new String[]{
                    year, month, day, account});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Writes one scheduletagdate row per item. It inserts new rows, or, when insert is false,
     * updates the existing rows whose scheduleID equals item.getHour(), the same value stored in
     * that column. No transaction wraps the loop, so a failure partway leaves the earlier items
     * written.
     */
    public final void saveTagDates(ArrayList<ScheduleItem> items,
                                   boolean insert) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        new ScheduleItem();
        for (int i = 0; i < items.size(); i++) {
            ScheduleItem item = items.get(i);
            ContentValues values = new ContentValues();
            values.put("year",
                    Integer.valueOf(item.getMonth()));
            values.put("month",
                    Integer.valueOf(item.getYear()));
            values.put("day",
                    Integer.valueOf(item.getDay()));
            values.put("scheduleID",
                    Integer.valueOf(item.getHour()));
            values.put("account",
                    item.getContent());
            values.put("scheduleTypeID",
                    Integer.valueOf(item.getType()));

            // An update matches by scheduleID alone, so every tag row of that schedule receives
            // these same values.
            if (insert) {
                db.insert("scheduletagdate", null,
                        values);
            } else {
                db.update("scheduletagdate",
                        values, "scheduleID=?", new String[]{
                                String.valueOf(item.getHour())});

            }
        }
        db.close();
    }

    /**
     * Returns the scheduleID of each matching tag row as a string. The array is sized from the
     * cursor count, so no matches give an empty array rather than null.
     */
    public final String[] getScheduleIdsByDate(int year, int month,
                                               int day) {
        SQLiteDatabase db = this.dbHelper
                .getReadableDatabase();
        String yearArg = String.valueOf(year);
        String monthArg = String.valueOf(month);
        String dayArg = String.valueOf(day);
        // AND binds tighter than OR, so this matches rows on exactly that year, month and day,
        // plus every row on any date whose scheduleTypeID is not 0. A schedule with several tag
        // rows can appear more than once.
        Cursor cursor = db.query("scheduletagdate",
                new String[]{"scheduleID"},
                "year=? and month=? and day=? or scheduleTypeID!=?",
                new String[]{yearArg, monthArg, dayArg, String.valueOf(0)}, null, null,
                null);
        // getCount gives the exact row total, so the loop below fills each slot once and never
        // overruns.
        String[] ids = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            ids[i] = cursor.getString(cursor
                    .getColumnIndex("scheduleID"));
            i++;
        }
        cursor.close();
        db.close();
        return ids;
    }

    /**
     * Deletes the schedule and all tag rows pointing at it in one transaction, so a failure rolls
     * both back together.
     */
    public final void deleteSchedule(int scheduleId) {
        SQLiteDatabase db = this.dbHelper
                .getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("schedule", "scheduleID=?",
                    new String[]{String.valueOf(scheduleId)});
            db.delete("scheduletagdate", "scheduleID=?",
                    new String[]{String.valueOf(scheduleId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Overwrites every stored field of the row whose scheduleID matches the VO's. scheduleID is
     * not among the values, so the key never changes. An id with no row updates nothing and raises
     * no error.
     */
    public final void updateSchedule(ScheduleVO schedule) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("scheduleSubject", schedule.getScheduleSubject());
        values.put("scheduleStartDate", schedule.getScheduleStartDate());
        values.put("scheduleStartTime", schedule.getScheduleStartTime());
        values.put("scheduleEndDate", schedule.getScheduleEndDate());
        values.put("scheduleEndTime", schedule.getScheduleEndTime());
        values.put("allDayEvent", Integer.valueOf(schedule.getAllDayEvent()));
        values.put("scheduleTypeID", Integer.valueOf(schedule.getScheduleTypeID()));
        values.put("remindID", Integer.valueOf(schedule.getRemindID()));
        values.put("scheduleLocation", schedule.getScheduleLocation());
        values.put("scheduleDescription", schedule.getScheduleDescription());

        values.put("id",  Integer.valueOf(schedule.getId()));
        values.put("account", schedule.getAccount());
        values.put("attendees", schedule.getAttendees());
        values.put("masterId", Integer.valueOf(schedule.getMasterId()));
        values.put("remindMode", Integer.valueOf(schedule.getRemindMode()));
        values.put("timeZone", Integer.valueOf(schedule.getTimeZone()));
        values.put("colorValue", Integer.valueOf(schedule.getColorValue()));

        // Unlike the delete methods, this single update runs without an explicit transaction.
        db.update("schedule", values, "scheduleID=?", new String[]{String.valueOf(schedule.getScheduleID())});
        db.close();
    }

    /**
     * Removes one account's schedules that start in the month of date, together with that month's
     * tag markers, in one transaction. Only the first two dash-separated parts are used, so a full
     * year-month-day date works. Fewer than two parts throws before the database is opened.
     */
    public final void deleteMonthSchedules(String date, String account)
    {
        String[] parts = date.split("-");
        String year = parts[0];
        String month = parts[1];

        // start dates are matched by their "year-month-" prefix
        String monthStart = year + "-" + month;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            // The start dates are text, so a full date such as "year-month-day" is matched by the
            // "year-month-" prefix.
            db.delete("schedule",
                    "scheduleStartDate like ?  and account=?",
                    new String[] { monthStart + "-%", account });
            // Tag rows are matched by their separate year and month columns, using the same split
            // parts as the prefix above.
            db.delete("scheduletagdate",
                    "year=? and month=? and account=?", new String[] { year,
                            month, account });

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

}
