/*
 * Keeps alarms in one SQLite table behind a single static instance tied to the application
 * context; every static call needs init to have run first. values flattens an Alarm into columns,
 * and query rebuilds Alarms from rows in _id order for both getAlarm and getAll. Days are stored
 * as comma-joined enum names, and the difficulty as its enum name.
 */
package za.co.zalvazo.alarm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import za.co.zalvazo.alarm.Alarm;

/**
 * Stores the alarms in SQLite behind static calls; init(Context) opens it once per application.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarm.db";
    private static final String TABLE = "alarm";
    /**
     * Set by init and null until then; every static call dereferences it.
     */
    private static Database instance;
    private final Context context;

    private Database(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    public static void init(Context context) {
        // Compared against the application context, so calls from different activities share one
        // instance; a changed application context replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Database(context.getApplicationContext());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters, because query reads by index: 0 is _id and 6 is repeat.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, active INTEGER, "
                + "time INTEGER, days TEXT, difficulty TEXT, vibrate INTEGER, repeat INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void create(Alarm alarm) {
        // insert returns the new row id; once set, AlarmActions.isCreate no longer treats the
        // alarm as new.
        alarm.setId(instance.getWritableDatabase().insert(TABLE, null, values(alarm)));
    }

    public static void update(Alarm alarm) {
        // Matches on the alarm's id; when no row has that id, nothing changes.
        instance.getWritableDatabase().update(TABLE, values(alarm), "_id = ?", new String[]{String.valueOf(alarm.getId())});
    }

    public static void deleteEntry(Alarm alarm) {
        instance.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(alarm.getId())});
    }

    /**
     * The stored alarm, or null when there is none with this id.
     */
    public static Alarm getAlarm(Long id) {
        List<Alarm> alarms = query("_id = ?", new String[]{String.valueOf(id)});
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    public static List<Alarm> getAll() {
        return query(null, null);
    }

    private static List<Alarm> query(String selection, String[] arguments) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        // Null columns fetch all of them in creation order, and sorting by _id returns rows in
        // insertion order.
        Cursor cursor = instance.getReadableDatabase().query(TABLE, null, selection, arguments, null, null, "_id");
        while (cursor.moveToNext()) {
            Alarm alarm = new Alarm();
            alarm.setId(cursor.getLong(0));
            alarm.setAlarmActive(cursor.getInt(1) == 1);
            Calendar time = Calendar.getInstance();
            // The stored value is the next ring moment written by values; once read back, only its
            // hour and minute matter.
            time.setTimeInMillis(cursor.getLong(2));
            alarm.setAlarmTime(time);
            String days = cursor.getString(3);
            List<Alarm.Day> dayList = new ArrayList<Alarm.Day>();
            // An empty string means no days. Splitting it would give one empty element, which
            // valueOf rejects.
            for (String day : days.isEmpty() ? new String[0] : days.split(",")) {
                dayList.add(Alarm.Day.valueOf(day));
            }
            alarm.setDays(dayList.toArray(new Alarm.Day[]{}));
            alarm.setDifficulty(Alarm.Difficulty.valueOf(cursor.getString(4)));
            alarm.setVibrate(cursor.getInt(5) == 1);
            alarm.setRepeat(cursor.getInt(6) == 1);
            alarms.add(alarm);
        }
        cursor.close();
        return alarms;
    }

    private static ContentValues values(Alarm alarm) {
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0, which query turns back into Booleans with == 1.
        values.put("active", alarm.getAlarmActive());
        // Stores getAlarmTime, not the raw field, so the column holds the next ring moment.
        values.put("time", alarm.getAlarmTime().getTimeInMillis());
        StringBuilder days = new StringBuilder();
        for (Alarm.Day day : alarm.getDays()) {
            // The separator goes before every name except the first: MONDAY and FRIDAY give
            // MONDAY,FRIDAY, and no days give an empty string.
            days.append(days.length() == 0 ? "" : ",").append(day.name());
        }
        values.put("days", days.toString());
        values.put("difficulty", alarm.getDifficulty().name());
        values.put("vibrate", alarm.getVibrate());
        values.put("repeat", alarm.getRepeat());
        return values;
    }
}
