/*
 * Handles push messages on the IntentService worker thread after GcmBroadcastReceiver passes them
 * on. For a regular message it uses Jackson to parse the "message" extra as a JSON array of
 * Message objects. It picks the one matching the device locale and posts it as a notification that
 * opens AlarmActivity. Afterwards it releases the receiver's wake lock.
 */
package za.co.zalvazo.alarm.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import za.co.zalvazo.alarm.AlarmActivity;
import za.co.zalvazo.alarm.R;

public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCM_SERVICE";

    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    private ObjectMapper objectMapper = new ObjectMapper();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Empty extras and other message types, such as send errors or deleted-message notices, go
        // straight to the wake lock release.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {  // has effect of unparcelling Bundle
      /*
       * This loop represents the service doing some work.
       */
            for (int i = 0; i < 5; i++) {
                Log.i(TAG,"Working... " + (i+1) + "/5 @ " + SystemClock.elapsedRealtime());
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }
            Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
      /*
       * Post notification of received message.
       */
            String message = extras.getString("message");
            try {
                // The anonymous TypeReference keeps the List<Message> type at runtime, so Jackson
                // builds Message items instead of maps.
                List<Message> messages = objectMapper.readValue(message, new TypeReference<List<Message>>() {
                });
                // Passes null to sendNotification when no message matches the locale; that case is
                // logged and skipped there.
                sendNotification(Message.searchMessageByLocale(messages, Locale.getDefault(), null));
                Log.i(TAG, "Received: " + extras.toString());
            } catch (IOException e) {
                e.printStackTrace();
                 GcmBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(Message message) {
        if (message == null) {
            Log.i("Message", "Message by locale not found");
            return;
        }
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 and flags 0, so every notification uses the same PendingIntent that
        // simply opens AlarmActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, AlarmActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.launcher)
                        .setContentTitle(message.getTitle())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getMessage()))
                        .setContentText(message.getMessage());

        mBuilder.setContentIntent(contentIntent);
        // With the fixed NOTIFICATION_ID, each new message replaces the previous notification
        // instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
