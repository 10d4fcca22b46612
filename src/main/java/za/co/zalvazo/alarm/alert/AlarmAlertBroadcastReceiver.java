/*
 * Looks up the alarm named by the id extra, hands the whole serialized Alarm to the alert
 * activity, and then reschedules through AlarmActions.
 */
package za.co.zalvazo.alarm.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import za.co.zalvazo.alarm.Alarm;
import za.co.zalvazo.alarm.Constants;
import za.co.zalvazo.alarm.database.Database;
import za.co.zalvazo.alarm.service.AlarmActions;

/**
 * Fired by AlarmManager at an alarm's time: wakes the device, opens the alert and sets the next
 * ring.
 */
public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Taken first, so the screen is on before the alert starts.
        StaticWakeLock.lockOn(context);
        // A receiver can run with no activity alive, so the static database is opened here.
        Database.init(context);
        // -1 matches no row, so a missing extra gives null and only the rescheduling runs.
        Alarm alarm = Database.getAlarm(intent.getLongExtra(AlarmActions.ALARM_ID, -1));
        if (alarm != null) {
            Intent alert = new Intent(context, AlarmAlertActivity.class);
            alert.putExtra(Constants.ALARM_BUNDLE, alarm);
            alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alert);
        }
        // The alarm that just rang now computes to a later moment, because getAlarmTime only
        // returns times after now.
        AlarmActions.callAlarmScheduleService(context);
    }
}
