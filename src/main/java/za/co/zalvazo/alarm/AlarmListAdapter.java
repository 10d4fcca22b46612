/*
 * Binds alarms to list rows and handles each row's actions. getView reloads every alarm from
 * Database by id, so a row shows the stored state, then wires the checkbox and the settings popup.
 * Toggling or deleting saves or removes the alarm, asks AlarmActions to reschedule, and rebuilds
 * the whole list from Database through updateAlarmList. Editing opens the preferences activity.
 */
package za.co.zalvazo.alarm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.zalvazo.alarm.database.Database;
import za.co.zalvazo.alarm.preferences.AlarmPreferencesActivity;
import za.co.zalvazo.alarm.service.AlarmActions;
import za.co.zalvazo.alarm.service.AlarmDaysHandler;

public class AlarmListAdapter extends ArrayAdapter<Alarm> {

	/**
	 * This is the same list object the superclass holds, so clear and insert in updateAlarmList
	 * change what getCount and getItem read.
	 */
	private List<Alarm> alarms = new ArrayList<Alarm>();
	
	private AlarmActivity alarmActivity;
	
	private AlarmDaysHandler handler;
	
	public AlarmListAdapter(AlarmActivity alarmActivity, List<Alarm> alarms) {
		super(alarmActivity, R.layout.alarm_list_element, alarms);
		this.alarms = alarms;
		this.alarmActivity = alarmActivity;
		handler = new AlarmDaysHandler(alarmActivity);
	}
	
	@Override
	public int getCount() {
		return alarms.size();
	}
	
	@Override
	public Alarm getItem(int pos) {
		return alarms.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift when the list is rebuilt.
		return pos;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup group) {
		final Alarm lAlarm = getItem(pos);
		Database.init(alarmActivity);
		// The alarm is re-read by id on every bind, and the result is used without a null check,
		// so the id must exist in the database.
		final Alarm foundedAlarm = Database.getAlarm(lAlarm.getId());
		View rView = view;
		// A recycled row is reused, and a new one is inflated only when none is passed in.
		if (rView == null)
			rView = ((LayoutInflater) alarmActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alarm_list_element, null);
		final LinearLayout settings = (LinearLayout) rView.findViewById(R.id.settings);
		TextView[] views = handler.getViews(rView);
		TextView musicType = (TextView) rView.findViewById(R.id.musicType);
		// The label is the localized "mantra for" prefix followed by the alarm difficulty in
		// localized form.
		musicType.setText(alarmActivity.getResources().getString(R.string.mantra_for) + " " + foundedAlarm.getDifficulty().toLocalizableValue(alarmActivity));
		TextView time = (TextView) rView.findViewById(R.id.time_view);
		time.setText(foundedAlarm.getAlarmTimeString());
		final CheckBox isActiveBox = (CheckBox)rView.findViewById(R.id.isActive);
		isActiveBox.setChecked(foundedAlarm.getAlarmActive());
		isActiveBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                cb.setChecked(cb.isChecked());
                // turnAlarm receives the checked state that the click just produced.
                turnAlarm(cb.isChecked(), foundedAlarm);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built from the active flag of the alarm as it was loaded when the
                // row was bound.
                settings(settings, foundedAlarm.getAlarmActive(), foundedAlarm);
            }
        });
		Log.i("days", foundedAlarm.getDays().length + "");
        handler.initCheckedOnMainPage(foundedAlarm.getDays(), views);
		return rView;
	}

    /**
     * The menu's first two items are taken to be turn-on and turn-off, and only the one opposite
     * to the current state is made visible.
     */
    private void settings(View settings, boolean isActive, final Alarm foundedAlarm) {
        PopupMenu popup = new PopupMenu(alarmActivity, settings);
        popup.getMenuInflater().inflate(R.menu.alarm_settings, popup.getMenu());
        MenuItem turnOn = popup.getMenu().getItem(0);
        MenuItem turnOff = popup.getMenu().getItem(1);
        if (isActive){
            turnOff.setVisible(true);
        } else {
            turnOn.setVisible(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()){
                    case R.id.turn_on :
                        turnAlarm(true, foundedAlarm);
                        break;
                    case R.id.turn_off :
                        turnAlarm(false, foundedAlarm);
                        break;
                    case R.id.edit :
                        Intent intent = new Intent(alarmActivity, AlarmPreferencesActivity.class);
                        intent.putExtra(Constants.ALARM_BUNDLE, foundedAlarm);
                        alarmActivity.startActivity(intent);
                        break;
                    case R.id.alarm_delete :
                        deleteAlarm(foundedAlarm);
                        break;
                }
                // Returning true marks every click as handled, including ids that match no case.
                return true;
            }
        });
        popup.show();

    }

    /**
     * Removes the alarm, reschedules the remaining ones and refreshes the rows.
     */
    private void deleteAlarm(Alarm foundedAlarm) {
        Database.init(alarmActivity);
        Database.deleteEntry(foundedAlarm);
        AlarmActions.callAlarmScheduleService(alarmActivity);
        updateAlarmList();
    }

    /**
     * Replaces the adapter's contents with all alarms from Database and redraws once at the end.
     */
    public void updateAlarmList() {
		List<Alarm> al = Database.getAll();
		clear();
		int i = 0;
		for (Alarm a : al) {
			// Inserting at index i keeps the database order, so three alarms land at positions 0,
			// 1 and 2.
			insert(a, i);
			i++;
		}
		notifyDataSetChanged();
	}

    /**
     * The new active flag is saved before rescheduling, so the schedule service sees the update.
     */
    private void turnAlarm(boolean isActive, final Alarm foundedAlarm){
        foundedAlarm.setAlarmActive(isActive);
        AlarmActions.saveAlarm(foundedAlarm, alarmActivity);
        AlarmActions.callAlarmScheduleService(alarmActivity);
        updateAlarmList();
    }
}
