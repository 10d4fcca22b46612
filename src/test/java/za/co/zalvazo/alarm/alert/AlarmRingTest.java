/*
 * Follows an alarm from saving to silencing. Saved active alarms must leave one AlarmManager
 * entry, for the soonest alarm, plus one notification. Firing that entry must start
 * AlarmAlertActivity with a wake lock held. The alert must play the mantra resource of the alarm's
 * Difficulty and vibrate only when asked, and a run of strokes on the hotei view must stop it.
 * setUp installs media shadows before any player exists and records every created MediaPlayer in
 * creation order, and the later tests index into that list.
 */
package za.co.zalvazo.alarm.alert;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import za.co.zalvazo.alarm.Alarm;
import za.co.zalvazo.alarm.Alarm.Day;
import za.co.zalvazo.alarm.Alarm.Difficulty;
import za.co.zalvazo.alarm.AlarmListTest;
import za.co.zalvazo.alarm.R;
import za.co.zalvazo.alarm.service.AlarmActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() {
        // A raw resource is told apart by its offset in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // Every source reports media 1500 ms long that prepares with no delay, so prepare and
        // start succeed for whichever resource the alert picks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The list is new for each test instance, so index 0 is the first alert rung in a test and
        // index 1 the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private Alarm active(int hour, Difficulty difficulty, boolean vibrate) {
        // AlarmListTest.store builds and stores an alarm that rings on every day. Saving it
        // through AlarmActions is what the scheduling checks then observe.
        Alarm alarm = AlarmListTest.store(hour, 0, difficulty, Day.values());
        alarm.setVibrate(vibrate);
        AlarmActions.saveAlarm(alarm, app);
        return alarm;
    }

    private AlarmAlertActivity ring(Alarm alarm) {
        // The alarm travels as the "alarm" extra, the same key that
        // firedAlarmOpensAlertAndSetsNextRing reads from the started intent.
        Intent intent = new Intent(app, AlarmAlertActivity.class).putExtra("alarm", alarm);
        return Robolectric.buildActivity(AlarmAlertActivity.class, intent).setup().get();
    }

    @Test
    public void soonestActiveAlarmIsScheduled() {
        Alarm first = active(1, Difficulty.MANTRA_CLEAN, true);
        Alarm second = active(13, Difficulty.MANTRA_CLEAN, true);
        // With hours 1 and 13 on every day, which alarm comes next depends on the current clock,
        // so the expected one is computed rather than fixed.
        Alarm sooner = first.getAlarmTime().before(second.getAlarmTime()) ? first : second;

        // Two active alarms still leave a single entry and a single notification.
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        assertEquals(sooner.getAlarmTime().getTimeInMillis(), alarmManager().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(1, notifications());

        for (Alarm alarm : new Alarm[]{first, second}) {
            alarm.setAlarmActive(false);
            AlarmActions.saveAlarm(alarm, app);
        }
        // Once both alarms are saved inactive, no entry and no notification remain.
        assertNull(alarmManager().peekNextScheduledAlarm());
        assertEquals(0, notifications());
    }

    @Test
    public void firedAlarmOpensAlertAndSetsNextRing() {
        Alarm alarm = active(8, Difficulty.MANTRA_MONEY, true);
        // Fires the scheduled entry, then idles the main looper so whatever its pending intent
        // triggers is handled before the checks.
        alarmManager().fireAlarm(alarmManager().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(alarm.getId(), ((Alarm) alert.getSerializableExtra("alarm")).getId());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // After firing, one entry is set again for the next ring.
        assertEquals(1, alarmManager().getScheduledAlarms().size());
    }

    @Test
    public void alertPlaysMantraOfItsTypeAndVibratesWhenAsked() throws Exception {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // This health alert, with vibrate off, creates player 0, so the money alert's player is at
        // index 1.
        ring(active(9, Difficulty.MANTRA_HEALTH, false));
        assertFalse(shadowOf(vibrator).isVibrating());

        AssetFileDescriptor money = app.getResources().openRawResourceFd(R.raw.mantra_bydda_money);
        ring(active(8, Difficulty.MANTRA_MONEY, true));
        ShadowMediaPlayer player = shadowOf(players.get(1));
        // The expected source is built from the same descriptor, offset and length through the
        // offset transform. Equality therefore means the player was given exactly the money mantra
        // resource.
        assertEquals(DataSource.toDataSource(money.getFileDescriptor(), money.getStartOffset(), money.getLength()),
                player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(players.get(1).isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /** Strokes of the given length in one touch, each turning back from the last. */
    private static void swipe(View view, int strokes, float length) {
        long time = SystemClock.uptimeMillis();
        float x = 300;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int i = 0; i < strokes; i++) {
            // Even strokes move right and odd ones move left. For example, five strokes of 50 from
            // x=300 go to 350, 300, 350, 300, 350, all inside one down/up gesture.
            x += i % 2 == 0 ? length : -length;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 400, 0));
    }

    @Test
    public void fiveStrokesStopTheAlarm() {
        AlarmAlertActivity activity = ring(active(8, Difficulty.MANTRA_CLEAN, true));
        View hotei = activity.findViewById(R.id.hotei);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // Back is pressed first to show that it does not end the alert.
        activity.onBackPressed();
        // Four strokes of 80 and then five strokes of 50 must both leave the alarm ringing and
        // vibrating.
        swipe(hotei, 4, 80);
        swipe(hotei, 5, 50);
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(vibrator).isVibrating());

        // Five strokes of 51 are enough. They finish the activity, stop the vibration and bring
        // the first player to END.
        swipe(hotei, 5, 51);
        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
