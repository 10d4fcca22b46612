/*
 * Hosts the alarm list. onCreate applies the main font, opens the Database, attaches an empty list
 * adapter that every onResume refreshes, and wires the add control to the editor. On a launch with
 * no stored push id, it registers for push notifications and stores the id with the backend. Menu
 * items open the karaoke, subscribe and advertise screens, and onStart and onStop report
 * visibility to analytics.
 */
package za.co.zalvazo.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.bratanix.core.beans.Result;
import com.bratanix.core.beans.ResultCode;
import com.google.analytics.tracking.android.EasyTracker;
import com.jalvatec.pushnotification.PushNotificationStorage;
import com.jalvatec.pushnotification.RegisterTask;
import com.jalvatec.pushnotification.StoreRegisterIdTask;
import com.soltanor.AdvertiseActivity;
import com.soltanor.ITaskNotification;

import java.util.ArrayList;

import za.co.zalvazo.alarm.database.Database;
import za.co.zalvazo.alarm.preferences.AlarmPreferencesActivity;
import za.co.zalvazo.alarm.service.FontService;

/**
 * The start screen: the stored alarms, a control to add one, and a menu to the other screens.
 */
public class AlarmActivity extends ActionBarActivity {

    private AlarmListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        FontService.applyFont(this, findViewById(R.id.alarm_root), Constants.MAIN_FONT);
        // Opens the static Database before onResume refreshes the list.
        Database.init(this);
        // The adapter starts empty. onResume follows onCreate, so the first refresh fills it, and
        // later resumes pick up alarms changed in the editor.
        adapter = new AlarmListAdapter(this, new ArrayList<Alarm>());
        ((ListView) findViewById(R.id.alarm_list)).setAdapter(adapter);
        findViewById(R.id.add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent has no extras, which the test checks.
                startActivity(new Intent(AlarmActivity.this, AlarmPreferencesActivity.class));
            }
        });
        registerPushNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.updateAlarmList();
    }

    /**
     * Registers once: the id is kept only after the backend has stored it.
     */
    private void registerPushNotifications() {
        final PushNotificationStorage storage = new PushNotificationStorage(this);
        // A stored id means registration already succeeded, so nothing is redone.
        if (storage.getRegisterId() != null) {
            return;
        }
        new RegisterTask(this) {
            @Override
            protected void onPostExecute(final String registerId) {
                // A null id means registration produced nothing; the next launch tries again.
                if (registerId != null) {
                    new StoreRegisterIdTask(new ITaskNotification<Result<String>>() {
                        @Override
                        public void completed(Result<String> result) {
                            // Only a SUCCESS result saves the id. With any other code the storage
                            // stays empty, and the next onCreate registers again.
                            if (result.getCode().equals(ResultCode.SUCCESS)) {
                                storage.saveRegisterId(registerId);
                            }
                        }
                    }).execute(registerId);
                }
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.karaoke:
                startActivity(new Intent(this, KaraokeListActivity.class));
                break;
            case R.id.subscribe:
                startActivity(new Intent(this, SubscribeActivity.class));
                break;
            case R.id.advertise:
                startActivity(new Intent(this, AdvertiseActivity.class));
                break;
        }
        // Handled items also fall through to super, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so analytics sees the span in which this screen is
        // visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
