/*
 * Robolectric tests of the alarm list screen and of Alarm.getAlarmTime. The helpers store alarms
 * through AlarmActions.saveAlarm, start AlarmActivity with its main looper drained, lay out list
 * rows, and open or click a row's settings popup. The list tests check rows against stored values,
 * the check box and menu items against the database, and the add control against its intent. The
 * last test traces the next-ring rule using times relative to now.
 */
package za.co.zalvazo.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;

import za.co.zalvazo.alarm.Alarm.Day;
import za.co.zalvazo.alarm.Alarm.Difficulty;
import za.co.zalvazo.alarm.database.Database;
import za.co.zalvazo.alarm.preferences.AlarmPreferencesActivity;
import za.co.zalvazo.alarm.service.AlarmActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /**
     * Goes through saveAlarm as the app does, so the alarm gets its id and is scheduled too.
     */
    public static Alarm store(int hour, int minute, Difficulty difficulty, Day... days) {
        Alarm alarm = new Alarm();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        alarm.setAlarmTime(time);
        alarm.setDifficulty(difficulty);
        alarm.setDays(days);
        AlarmActions.saveAlarm(alarm, RuntimeEnvironment.getApplication());
        return alarm;
    }

    public static AlarmActivity start() {
        // setup drives the activity through onResume, so the list refresh has run; idling then
        // runs any work posted to the main thread.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static View row(AlarmActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.alarm_list);
        // Without populateItems the ListView has no laid-out children, and getChildAt would return
        // null.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    public static Menu openSettings(AlarmActivity activity) {
        // Uses row 0; each caller stores a single alarm.
        row(activity, 0).findViewById(R.id.settings).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    public static void click(Menu menu, int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly, as a tap on the item would, then drains the looper
        // so the resulting work completes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void listShowsStoredAlarms() {
        store(7, 5, Difficulty.MANTRA_CLEAN, Day.MONDAY, Day.FRIDAY);
        store(21, 30, Difficulty.MANTRA_MONEY, Day.SUNDAY);
        AlarmActivity activity = start();
        Context context = activity;
        // Days the alarm is set for are drawn green and the others white.
        int green = context.getResources().getColor(R.color.green);
        int white = context.getResources().getColor(R.color.white);

        // Rows follow _id order, so the first stored alarm is row 0.
        View first = row(activity, 0);
        // A two-digit hour and minute, from the HH:mm format.
        assertEquals("07:05", text(first, R.id.time_view));
        assertEquals("mantra for cleansing", text(first, R.id.musicType));
        assertEquals(green, color(first, R.id.mon));
        assertEquals(green, color(first, R.id.fri));
        assertEquals(white, color(first, R.id.tue));
        View second = row(activity, 1);
        assertEquals("21:30", text(second, R.id.time_view));
        assertEquals("mantra for money", text(second, R.id.musicType));
        assertEquals(green, color(second, R.id.sun));
        assertEquals(white, color(second, R.id.mon));
    }

    @Test
    public void rowBoxTurnsAlarmOff() {
        Alarm alarm = store(6, 0, Difficulty.MANTRA_HEALTH, Day.TUESDAY);
        AlarmActivity activity = start();
        CheckBox box = (CheckBox) row(activity, 0).findViewById(R.id.isActive);
        // A new Alarm starts active, so its box starts checked.
        assertTrue(box.isChecked());

        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The click is persisted, not only shown: the stored alarm is now inactive.
        assertFalse(Database.getAlarm(alarm.getId()).getAlarmActive());
        // Fetches the row again to check that it was redrawn unchecked.
        assertFalse(((CheckBox) row(activity, 0).findViewById(R.id.isActive)).isChecked());
    }

    @Test
    public void settingsMenuShowsOnlyTheOppositeItem() {
        Alarm alarm = store(6, 0, Difficulty.MANTRA_HEALTH, Day.TUESDAY);
        AlarmActivity activity = start();
        Menu menu = openSettings(activity);
        // An active alarm offers only turning off.
        assertTrue(menu.findItem(R.id.turn_off).isVisible());
        assertFalse(menu.findItem(R.id.turn_on).isVisible());

        click(menu, R.id.turn_off);
        assertFalse(Database.getAlarm(alarm.getId()).getAlarmActive());
        // Reopening builds the menu anew, this time for the inactive alarm.
        menu = openSettings(activity);
        assertTrue(menu.findItem(R.id.turn_on).isVisible());
        assertFalse(menu.findItem(R.id.turn_off).isVisible());
    }

    @Test
    public void deleteRemovesRowAndAlarm() {
        Alarm alarm = store(6, 0, Difficulty.MANTRA_HEALTH, Day.TUESDAY);
        AlarmActivity activity = start();

        click(openSettings(activity), R.id.alarm_delete);

        // Both the list and the table lose the alarm.
        assertEquals(0, ((ListView) activity.findViewById(R.id.alarm_list)).getAdapter().getCount());
        assertNull(Database.getAlarm(alarm.getId()));
    }

    @Test
    public void addControlOpensEmptyEditor() {
        AlarmActivity activity = start();
        activity.findViewById(R.id.add_alarm).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmPreferencesActivity.class.getName(), intent.getComponent().getClassName());
        // With no extras, the editor receives no alarm to edit.
        assertNull(intent.getExtras());
    }

    /** The alarm set at time's hour and minute on days rings first at expected. */
    private static void assertRings(Calendar time, Calendar expected, Day... days) {
        Alarm alarm = new Alarm();
        alarm.setAlarmTime(time);
        alarm.setDays(days);
        // getAlarmTime clears seconds and milliseconds, so expected must be cleared too for an
        // exact match.
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTime(), alarm.getAlarmTime().getTime());
    }

    private static Calendar plus(Calendar calendar, int field, int amount) {
        // Works on a clone, so the input Calendar is left unchanged.
        Calendar result = (Calendar) calendar.clone();
        result.add(field, amount);
        return result;
    }

    @Test
    public void alarmTimeIsTheNextOfItsDays() {
        Calendar later = plus(Calendar.getInstance(), Calendar.MINUTE, 2);
        // Two minutes ahead with its own weekday as the only day, so it rings on that same date
        // with a day offset of 0.
        assertRings(later, plus(later, Calendar.DAY_OF_MONTH, 0), Day.of(later));
        Calendar passed = plus(Calendar.getInstance(), Calendar.MINUTE, -1);
        // One minute ago with its own weekday as the only day: that moment has passed, so it rings
        // seven days later.
        assertRings(passed, plus(passed, Calendar.DAY_OF_MONTH, 7), Day.of(passed));
        Calendar inTwoDays = plus(passed, Calendar.DAY_OF_MONTH, 2);
        // Set for the weekdays two and four days ahead; the nearer one, two days on, comes first.
        assertRings(passed, inTwoDays, Day.of(plus(passed, Calendar.DAY_OF_MONTH, 4)), Day.of(inTwoDays));
    }
}
