/*
 * Models one alarm and computes when it next rings. Day maps Calendar weekdays onto a Monday-first
 * enum. getAlarmTime walks forward day by day from today at the stored hour and minute until it
 * reaches a future moment on a chosen day, and the countdown message is built from that result.
 * Difficulty keeps a string resource for each choice.
 */
package za.co.zalvazo.alarm;

import android.content.Context;
import android.content.res.Resources;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * One alarm: the time of day it rings on each of its days, and how it rings. The id stays null
 * until the alarm is stored.
 */
public class Alarm implements Serializable {

    public enum Day {
        MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

        /**
         * The shift of five maps Monday (2) to index 0 and Sunday (1) to 6. For example, Saturday
         * gives 7 + 5 = 12, and 12 % 7 = 5, which is SATURDAY.
         */
        public static Day of(Calendar calendar) {
            // Calendar counts from SUNDAY = 1.
            return values()[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7];
        }

        public static Day getCurrentDay() {
            return of(Calendar.getInstance());
        }
    }

    public enum Difficulty {
        MANTRA_CLEAN(R.string.mantra_clean),
        MANTRA_MONEY(R.string.mantra_money),
        MANTRA_HEALTH(R.string.mantra_health),
        MANTRA_DEFENSE(R.string.mantra_defense);

        private int label;

        Difficulty(int label) {
            this.label = label;
        }

        public String toLocalizableValue(Context context) {
            return context.getString(label);
        }

        /**
         * Labels come out in declaration order, so index i in the list belongs to values()[i].
         */
        public static List<String> toStringArray(Context context) {
            List<String> values = new ArrayList<String>();
            for (Difficulty difficulty : values()) {
                values.add(difficulty.toLocalizableValue(context));
            }
            return values;
        }
    }

    private Long id;
    /**
     * These are boxed Booleans; a new alarm starts active, vibrating and repeating.
     */
    private Boolean alarmActive = true;
    /**
     * Only this Calendar's hour and minute are read by the time methods.
     */
    private Calendar alarmTime = Calendar.getInstance();
    private Day[] days = {};
    private Difficulty difficulty = Difficulty.MANTRA_CLEAN;
    private Boolean vibrate = true;
    private Boolean repeat = true;

    /**
     * The next moment after now at the alarm's hour and minute on one of its days; with no days,
     * on today's, as the editor saves it.
     */
    public Calendar getAlarmTime() {
        List<Day> ringDays = Arrays.asList(days.length == 0 ? new Day[]{Day.getCurrentDay()} : days);
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
        // Seconds and milliseconds are cleared so the ring falls exactly on the minute, which
        // exact time comparisons rely on.
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // after is strict, so a ring time equal to now moves on a day; with at least one day the
        // loop ends within seven steps. For example, at Wednesday 10:00 an alarm at 07:30 on
        // MONDAY skips Wednesday (passed) and Thursday to Sunday, giving Monday 07:30.
        while (!next.after(now) || !ringDays.contains(Day.of(next))) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }

    public String getAlarmTimeString() {
        // Formats the stored time on a 24-hour clock, not the next ring: 7:05 gives 07:05.
        return new SimpleDateFormat("HH:mm").format(alarmTime.getTime());
    }

    public String getTimeUntilNextAlarmMessage(Resources resources) {
        // Whole minutes, truncated. For example, 1501 minutes gives 1 day, 25 % 24 = 1 hour and 1
        // minute, passed in that order as the string's arguments.
        long minutes = (getAlarmTime().getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 60000;
        return resources.getString(R.string.time_until, minutes / (24 * 60), minutes / 60 % 24, minutes % 60);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getAlarmActive() {
        return alarmActive;
    }

    public void setAlarmActive(Boolean alarmActive) {
        this.alarmActive = alarmActive;
    }

    public void setAlarmTime(Calendar alarmTime) {
        this.alarmTime = alarmTime;
    }

    public Day[] getDays() {
        return days;
    }

    public void setDays(Day... days) {
        this.days = days;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Boolean getVibrate() {
        return vibrate;
    }

    public void setVibrate(Boolean vibrate) {
        this.vibrate = vibrate;
    }

    public Boolean getRepeat() {
        return repeat;
    }

    public void setRepeat(Boolean repeat) {
        this.repeat = repeat;
    }
}
