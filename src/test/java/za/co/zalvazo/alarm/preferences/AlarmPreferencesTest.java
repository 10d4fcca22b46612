/*
 * Drives AlarmPreferencesActivity as a user would, through its day rows, time wheels, vibrate and
 * repeat controls, the music type dialog and the save button. It then reads what Database.getAll()
 * holds. An empty intent opens a new alarm with today ticked. An intent with an "alarm" extra
 * edits that stored alarm, whether it comes from the list screen's edit action or is built
 * directly. Each open and save idles the main looper, so queued work finishes before the checks.
 */
package za.co.zalvazo.alarm.preferences;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import za.co.zalvazo.alarm.Alarm;
import za.co.zalvazo.alarm.Alarm.Day;
import za.co.zalvazo.alarm.Alarm.Difficulty;
import za.co.zalvazo.alarm.AlarmActivity;
import za.co.zalvazo.alarm.AlarmListTest;
import za.co.zalvazo.alarm.R;
import za.co.zalvazo.alarm.database.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmPreferencesTest {

    /**
     * day() indexes this array by Day.ordinal(), so the ids must stay in the same order as Day's
     * constants.
     */
    private static final int[] DAY_BOXES = {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.trursday,
            R.id.fridays, R.id.saturday, R.id.sundays};

    private static AlarmPreferencesActivity open(Intent intent) {
        AlarmPreferencesActivity activity = Robolectric.buildActivity(AlarmPreferencesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static CheckBox day(AlarmPreferencesActivity activity, Day day) {
        return (CheckBox) activity.findViewById(DAY_BOXES[day.ordinal()]);
    }

    /** Taps the row that holds the day's box, as a person does. */
    private static void toggle(AlarmPreferencesActivity activity, Day day) {
        ((View) day(activity, day).getParent()).performClick();
    }

    private static void setTime(AlarmPreferencesActivity activity, int hours, int minutes) {
        View picker = activity.findViewById(R.id.time);
        // Assumes the time view is a group whose first two children are the hour wheel and the
        // minute wheel.
        NumberPicker hourWheel = (NumberPicker) ((ViewGroup) picker).getChildAt(0);
        NumberPicker minuteWheel = (NumberPicker) ((ViewGroup) picker).getChildAt(1);
        hourWheel.setValue(hours);
        minuteWheel.setValue(minutes);
        // NumberPicker.setValue does not notify the change listener, so the minute listener is
        // called by hand. The hour and minute are both expected to reach the stored alarm.
        shadowOf(minuteWheel).getOnValueChangeListener().onValueChange(minuteWheel, 0, minutes);
    }

    private static void save(AlarmPreferencesActivity activity) {
        activity.findViewById(R.id.save_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MenuItem actionBarItem(AlarmPreferencesActivity activity) {
        Toolbar bar = (Toolbar) activity.getWindow().getDecorView().findViewById(R.id.action_bar);
        return bar.getMenu().findItem(R.id.delete_settings);
    }

    @Test
    public void newAlarmIsStoredWithItsSettings() {
        AlarmPreferencesActivity activity = open(new Intent());
        Day today = Day.getCurrentDay();
        // Takes the days two and four after today, wrapping with % 7, so neither equals today or
        // the other. For example, today at ordinal 6 gives ordinals 1 and 3.
        Day second = Day.values()[(today.ordinal() + 2) % 7];
        Day third = Day.values()[(today.ordinal() + 4) % 7];
        assertTrue(day(activity, today).isChecked());

        setTime(activity, 6, 45);
        toggle(activity, second);
        toggle(activity, third);
        // A single click here must leave vibrate off, as the assertion below shows.
        activity.findViewById(R.id.vibro).performClick();
        activity.findViewById(R.id.musicType).performClick();
        // Item 2 of the music list is expected to be the health mantra, shown as "health" and
        // stored as MANTRA_HEALTH.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("health", ((TextView) activity.findViewById(R.id.musicType)).getText().toString());
        save(activity);

        List<Alarm> alarms = Database.getAll();
        assertEquals(1, alarms.size());
        Alarm alarm = alarms.get(0);
        assertEquals("06:45", alarm.getAlarmTimeString());
        List<Day> days = Arrays.asList(alarm.getDays());
        assertEquals(3, days.size());
        assertTrue(days.containsAll(Arrays.asList(today, second, third)));
        assertFalse(alarm.getVibrate());
        assertTrue(alarm.getRepeat());
        assertEquals(Difficulty.MANTRA_HEALTH, alarm.getDifficulty());
        // Saving reports the time left in a toast that begins "Alarm in ".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm in "));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingWithNoDayStoresToday() {
        AlarmPreferencesActivity activity = open(new Intent());
        // Unticking today leaves no day chosen, yet the save must still store today alone.
        toggle(activity, Day.getCurrentDay());
        assertFalse(day(activity, Day.getCurrentDay()).isChecked());

        save(activity);

        assertEquals(Arrays.asList(Day.getCurrentDay()), Arrays.asList(Database.getAll().get(0).getDays()));
    }

    @Test
    public void editItemChangesTheAlarmInPlace() {
        Alarm stored = AlarmListTest.store(7, 0, Difficulty.MANTRA_MONEY, Day.MONDAY);
        AlarmActivity list = AlarmListTest.start();
        // Reaches the edit screen through the list's settings and its edit item, then builds the
        // activity from the intent the list started.
        AlarmListTest.click(AlarmListTest.openSettings(list), R.id.edit);
        ActivityController<AlarmPreferencesActivity> screen =
                Robolectric.buildActivity(AlarmPreferencesActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        AlarmPreferencesActivity activity = screen.get();
        TextView timeTo = (TextView) activity.findViewById(R.id.timeTo);
        assertTrue(day(activity, Day.MONDAY).isChecked());
        String before = timeTo.getText().toString();

        setTime(activity, 19, 10);
        assertNotEquals(before, timeTo.getText().toString());
        // The label must show the alarm's current time-until message and change when the time
        // changes.
        assertEquals(activity.getAlarm().getTimeUntilNextAlarmMessage(activity.getResources()), timeTo.getText().toString());
        activity.findViewById(R.id.repeat).performClick();
        // recreate() tears down and rebuilds the activity, so this checks that the edited time and
        // repeat setting survive it.
        save(screen.recreate().get()); // the screen turns before saving

        Alarm alarm = Database.getAll().get(0);
        assertEquals(1, Database.getAll().size());
        // One row with the same id means the edit updated the stored alarm instead of adding a
        // second one.
        assertEquals(stored.getId(), alarm.getId());
        assertEquals("19:10", alarm.getAlarmTimeString());
        assertFalse(alarm.getRepeat());
        assertEquals(Difficulty.MANTRA_MONEY, alarm.getDifficulty());
    }

    @Test
    public void actionBarItemDeclinesNewAndDeletesStored() {
        AlarmPreferencesActivity fresh = open(new Intent());
        MenuItem decline = actionBarItem(fresh);
        // The item's title depends on the mode: Decline for a new alarm, Delete for a stored one.
        // Both finish the screen and leave the database empty.
        assertEquals("Decline", decline.getTitle().toString());
        fresh.onOptionsItemSelected(decline);
        assertTrue(fresh.isFinishing());
        assertTrue(Database.getAll().isEmpty());

        Alarm stored = AlarmListTest.store(7, 0, Difficulty.MANTRA_MONEY, Day.MONDAY);
        AlarmPreferencesActivity edit = open(new Intent().putExtra("alarm", stored));
        MenuItem delete = actionBarItem(edit);
        assertEquals("Delete", delete.getTitle().toString());
        edit.onOptionsItemSelected(delete);
        assertTrue(edit.isFinishing());
        assertTrue(Database.getAll().isEmpty());
    }
}
