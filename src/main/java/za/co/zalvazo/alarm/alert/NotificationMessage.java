/*
 * Posts and removes the app's ongoing status-bar notification, which opens AlarmActivity when
 * tapped. Both methods use the same fixed id, so showing again replaces the notification and
 * cancelling removes it.
 */
package za.co.zalvazo.alarm.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import za.co.zalvazo.alarm.AlarmActivity;
import za.co.zalvazo.alarm.R;

public class NotificationMessage {
	private final static Integer NOTIFICATION_ID = 1;

	/**
	 * The deprecated Notification constructor and setLatestEventInfo are used, hence the
	 * suppressed warning; ticker text is null.
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.launcher, null,
				System.currentTimeMillis());

		Intent intent = new Intent();
		ComponentName cName = new ComponentName(context, AlarmActivity.class);
		intent.setComponent(cName);
		// FLAG_NO_CLEAR leaves it in place when the user clears all notifications.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent,
				0);
		notification.setLatestEventInfo(context,
				context.getString(R.string.app_name),
				context.getString(R.string.notification_text), contentIntent);

		mNotificationManager.notify(NOTIFICATION_ID, notification);

	}
	
	public static void cancelNotification(Context context){
		NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(NOTIFICATION_ID);
	}
	

}
