package za.co.zalvazo.alarm.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import za.co.zalvazo.alarm.Alarm;
import za.co.zalvazo.alarm.alert.AlarmAlertBroadcastReceiver;
import za.co.zalvazo.alarm.alert.NotificationMessage;
import za.co.zalvazo.alarm.database.Database;

public class AlarmActions {

    public static final String ALARM_ID = "alarmId";

    /**
     * An alarm is new while it has no stored row.
     */
    public static boolean isCreate(Alarm alarm) {
        return alarm.getId() == null;
    }

    public static void saveAlarm(Alarm alarm, Context context) {
        Database.init(context);
        if (isCreate(alarm)) {
            Database.create(alarm);
        } else {
            Database.update(alarm);
        }
        callAlarmScheduleService(context);
    }

    public static void deleteAlarm(Alarm alarm, Activity activity) {
        Database.init(activity);
        Database.deleteEntry(alarm);
        callAlarmScheduleService(activity);
        activity.finish();
    }

    /**
     * Sets one wake-up broadcast for the active alarm that rings soonest, replacing the one set
     * before; with no active alarm the broadcast and the notification go.
     */
    public static void callAlarmScheduleService(Context context) {
        Database.init(context);
        Alarm next = null;
        for (Alarm alarm : Database.getAll()) {
            if (alarm.getAlarmActive() && (next == null || alarm.getAlarmTime().before(next.getAlarmTime()))) {
                next = alarm;
            }
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmAlertBroadcastReceiver.class);
        if (next == null) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
            NotificationMessage.cancelNotification(context);
            return;
        }
        intent.putExtra(ALARM_ID, next.getId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long time = next.getAlarmTime().getTimeInMillis();
        // From KitKat on, set() may deliver late; an alarm clock needs the exact time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
        NotificationMessage.showNotification(context);
    }
}
