/*
 * Opens the schedules.db SQLite file at schema version 1 and creates the two tables that
 * ScheduleDao reads and writes. The schedule table holds each event's fields under an
 * autoincrement scheduleID, and scheduletagdate holds per-day markers that refer back to a
 * schedule through scheduleID. An upgrade drops both tables and rebuilds them, discarding stored
 * data.
 */
package lorvilix.esion.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ScheduleDbHelper
        extends SQLiteOpenHelper
{
    public ScheduleDbHelper(Context context)
    {
        this(context, "schedules.db");
    }

    private ScheduleDbHelper(Context context, String name)
    {
        // No cursor factory is given. Raising the version number runs onUpgrade on an existing
        // database.
        super(context, name, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS schedule(scheduleID integer primary key autoincrement," +
                "id integer,scheduleSubject text,scheduleLocation text,scheduleTypeID integer,remindID integer," +
                "scheduleDescription text,allDayEvent int,scheduleStartDate text,scheduleStartTime text,scheduleEndDate" +
                " text,scheduleEndTime text,account text,attendees text,masterId integer,remindMode integer,timeZone integer,colorValue integer)");

        // scheduleID here carries no foreign-key constraint, so ScheduleDao deletes from both
        // tables itself.
        db.execSQL("CREATE TABLE IF NOT EXISTS scheduletagdate(tagID integer primary key autoincrement," +
                "year integer,month integer,day integer,scheduleID integer,account text,scheduleTypeID integer)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS schedule");
        db.execSQL("DROP TABLE IF EXISTS scheduletagdate");
        onCreate(db);
    }
}
