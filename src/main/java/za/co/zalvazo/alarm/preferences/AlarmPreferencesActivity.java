/*
 * Edits a single Alarm, either a new one or one loaded from Database, and saves it through
 * AlarmActions. The alarm field is the shared state. Listeners on the time picker, day rows,
 * vibrate and repeat toggles and the difficulty popup each write straight into it, and the
 * countdown label is recomputed after time or day changes. onCreate must attach the day listener
 * and run initAlarm before the other init methods, since those read getAlarm(). The unsaved alarm
 * goes into the saved state so edits survive recreation.
 */
package za.co.zalvazo.alarm.preferences;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import za.co.zalvazo.alarm.Alarm;
import za.co.zalvazo.alarm.Constants;
import za.co.zalvazo.alarm.R;
import za.co.zalvazo.alarm.components.MusicTypePopup;
import za.co.zalvazo.alarm.components.TimePicker;
import za.co.zalvazo.alarm.database.Database;
import za.co.zalvazo.alarm.service.AlarmActions;
import za.co.zalvazo.alarm.service.AlarmDaysHandler;
import za.co.zalvazo.alarm.service.FontService;

public class AlarmPreferencesActivity extends ActionBarActivity {

    private Alarm alarm;
    private TimePicker timePicker;
    private TextView timeTo;
    private AlarmDaysHandler handler;
    private MenuItem deleteLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_preferences);
        LinearLayout root = (LinearLayout) findViewById(R.id.alarm_preferences_root);


        FontService.applyFont(this, root, Constants.MAIN_FONT);
        Database.init(this);
        timePicker = (TimePicker) findViewById(R.id.time);
        // The picker reports hours in 24-hour form, which matches HOUR_OF_DAY in handleChangeTime.
        timePicker.setCurrentTimeFormate(24);
        timeTo = (TextView) findViewById(R.id.timeTo);
        handler = new AlarmDaysHandler(this);
        // The listener is attached before initAlarm, but initChecked marks boxes without calling
        // it, so seeding leaves the alarm's days untouched.
        handleChangeDays();
        Bundle bundle = getIntent().getExtras();
        initAlarm(bundle, savedInstanceState);
        saveAlarmButton();
        // Row clicks are wired only now, after initAlarm has marked the alarm's days.
        handler.startHandle();
        handleChangeTime(timePicker);
        initVibrate();
        initRepeated();
        initMusicType();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        deleteLink = menu.findItem(R.id.delete_settings);

        // For a new, not yet saved alarm the delete item is relabelled as decline, and selecting
        // it just closes the screen without touching the database.
        if (AlarmActions.isCreate(alarm)) {
            deleteLink.setTitle(getString(R.string.decline));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.delete_settings:
                if (AlarmActions.isCreate(alarm)) {
                    finish();
                } else {
                    // For an existing alarm, removal is handed to AlarmActions with the current
                    // in-memory copy.
                    AlarmActions.deleteAlarm(getAlarm(), this);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited, not yet saved copy, which initAlarm reads back before anything else;
        // Alarm must be Serializable.
        outState.putSerializable(Constants.ALARM_BUNDLE, getAlarm());
    }

    private void saveAlarmButton() {
        LinearLayout saveAlarm = (LinearLayout) findViewById(R.id.save_alarm);
        saveAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmActions.saveAlarm(prepareToSave(), AlarmPreferencesActivity.this);
                // getAlarm() is the same object prepareToSave filled, so the toast's countdown
                // reflects the days just saved.
                Toast.makeText(AlarmPreferencesActivity.this, AlarmPreferencesActivity.this.getResources().getString(R.string.alarm_in) + " " + getAlarm().getTimeUntilNextAlarmMessage(getResources()), Toast.LENGTH_LONG).show();
                AlarmPreferencesActivity.this.finish();
            }
        });
    }

    /**
     * Copies the checked days from the handler into the alarm. If no day is checked, the alarm
     * falls back to today: clearing every box on a Tuesday saves a Tuesday alarm rather than one
     * with no days. Day order follows the handler's HashMap, not the week.
     */
    private Alarm prepareToSave() {
        Alarm alarm = getAlarm();
        alarm.setDays(handler.getChecked().toArray(new Alarm.Day[]{}));
        if (alarm.getDays().length == 0) {
            alarm.setDays(Alarm.Day.getCurrentDay());
        }
        return alarm;
    }

    private void handleChangeDays() {
        handler.setListener(new AlarmDaysHandler.ChangeDayListener() {
            @Override
            public void change(List<Alarm.Day> days) {
                getAlarm().setDays(days.toArray(new Alarm.Day[]{}));
                timeTo.setText(getAlarm().getTimeUntilNextAlarmMessage(getResources()));

            }
        });
    }

    private void handleChangeTime(TimePicker timePicker) {
        timePicker.setTimeChangedListener(new TimePicker.TimeWatcher() {
            @Override
            public void onTimeChanged(int hours, int minutes, int am_pm) {
                // Starts from the current date and time and replaces only hour, minute and second,
                // so picking 7:30 gives today at 07:30:00; am_pm is not read.
                Calendar newAlarmTime = GregorianCalendar.getInstance();
                newAlarmTime.set(Calendar.HOUR_OF_DAY, hours);
                newAlarmTime.set(Calendar.MINUTE, minutes);
                newAlarmTime.set(Calendar.SECOND, 0);
                getAlarm().setAlarmTime(newAlarmTime);
                timeTo.setText(getAlarm().getTimeUntilNextAlarmMessage(getResources()));
            }
        });
    }

    private void initVibrate() {
        boolean isVibrate = getAlarm().getVibrate();
        ToggleButton button = (ToggleButton) findViewById(R.id.vibro);
        button.setChecked(isVibrate);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getAlarm().setVibrate(isChecked);
            }
        });
    }

    private void initRepeated() {
        boolean isRepeated = getAlarm().getRepeat();
        ToggleButton button = (ToggleButton) findViewById(R.id.repeat);
        button.setChecked(isRepeated);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getAlarm().setRepeat(isChecked);
            }
        });
    }

    private void initAlarm(Bundle bundle, Bundle savedInstanceState) {
        // After a rotation the unsaved edits come back from the saved state. Otherwise only the id
        // is taken from the bundle, and the full alarm is reloaded from Database. This relies on
        // Database.init having run earlier in onCreate.
        if (savedInstanceState != null) {
            setAlarm((Alarm) savedInstanceState.getSerializable(Constants.ALARM_BUNDLE));
        } else if (bundle != null && bundle.containsKey(Constants.ALARM_BUNDLE)) {
            Alarm alarm = (Alarm) bundle.getSerializable(Constants.ALARM_BUNDLE);
            // Only the id is read from the extra; the stored record replaces whatever else the
            // extra carried.
            setAlarm(Database.getAlarm(alarm.getId()));
        } else {
            // A new alarm defaults to the current weekday, so the day rows never start empty.
            Alarm alarm = new Alarm();
            alarm.setDays(Alarm.Day.getCurrentDay());
            setAlarm(alarm);
        }
        // Pushes whichever alarm was chosen into the day rows, the picker and the countdown label.
        handler.initChecked(getAlarm().getDays());
        timePicker.setCalender(getAlarm().getAlarmTime());
        timeTo.setText( getAlarm().getTimeUntilNextAlarmMessage(getResources()));
    }

    private void initMusicType() {
        List<String> values = Alarm.Difficulty.toStringArray(this);
        // indexOf gives -1 when the alarm's localized difficulty is not in the list.
        int index = values.indexOf(getAlarm().getDifficulty().toLocalizableValue(this));
        MusicTypePopup.init(this, values.toArray(new String[]{}), index, new MusicTypePopup.SpinnerCallback() {
            @Override
            public void callback(View view, int position) {
                // The position indexes Difficulty.values(), so toStringArray must list its labels
                // in the same order as the enum constants.
                getAlarm().setDifficulty(Alarm.Difficulty.values()[position]);
            }
        });
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart and activityStop bracket the visible period for analytics tracking.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
