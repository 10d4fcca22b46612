/*
 * Ties day-of-week views to Alarm.Day values in two layouts: checkbox rows on the preferences
 * screen and plain labels on a main-page item. For the rows it keeps a checked map keyed by
 * checkbox id and colours and borders each selected row green. After every click it reports the
 * full selection to a ChangeDayListener, so setListener must run before rows are clicked.
 * Main-page labels are only painted green or white.
 */
package za.co.zalvazo.alarm.service;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import za.co.zalvazo.alarm.Alarm;
import za.co.zalvazo.alarm.R;

public class AlarmDaysHandler {

    /**
     * Maps each preferences-screen checkbox id to its day; as a HashMap its iteration order is
     * unspecified.
     */
    private Map<Integer, Alarm.Day> days = new HashMap<>();
    /**
     * The LinkedHashMap keeps Monday-to-Sunday insertion order, which fixes the order of the array
     * getViews returns.
     */
    private Map<Integer, Alarm.Day> daysOnMainPage = new LinkedHashMap<>();
    private Activity activity;
    /**
     * Keyed by checkbox id, so each day appears at most once and adding it again replaces the
     * entry.
     */
    private Map<Integer, Alarm.Day> checked = new HashMap<>();
    private ChangeDayListener listener;

    public AlarmDaysHandler(Activity activity) {
        days.put(R.id.monday, Alarm.Day.MONDAY);
        days.put(R.id.tuesday, Alarm.Day.TUESDAY);
        days.put(R.id.wednesday, Alarm.Day.WEDNESDAY);
        days.put(R.id.trursday, Alarm.Day.THURSDAY);
        days.put(R.id.fridays, Alarm.Day.FRIDAY);
        days.put(R.id.saturday, Alarm.Day.SATURDAY);
        days.put(R.id.sundays, Alarm.Day.SUNDAY);

        daysOnMainPage.put(R.id.mon, Alarm.Day.MONDAY);
        daysOnMainPage.put(R.id.tue, Alarm.Day.TUESDAY);
        daysOnMainPage.put(R.id.wed, Alarm.Day.WEDNESDAY);
        daysOnMainPage.put(R.id.thue, Alarm.Day.THURSDAY);
        daysOnMainPage.put(R.id.fri, Alarm.Day.FRIDAY);
        daysOnMainPage.put(R.id.sat, Alarm.Day.SATURDAY);
        daysOnMainPage.put(R.id.sun, Alarm.Day.SUNDAY);
        this.activity = activity;
    }

    public void startHandle() {

        Set<Integer> checkboxs = days.keySet();
        for (Integer checkbox : checkboxs) {
            final CheckBox checkBox = (CheckBox) activity.findViewById(checkbox);
            // The checkbox ignores taps so the whole row handles them, keeping box, colour, border
            // and checked map in step.
            checkBox.setClickable(false);
            final LinearLayout parent = (LinearLayout) checkBox.getParent();
            parent.setClickable(true);

            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkboxOnClick(parent, checkBox);
                }
            });
        }
    }

    private void checkboxOnClick(LinearLayout parent, CheckBox checkBox) {
        // Assumes the row's first child is its day label.
        TextView view = (TextView) parent.getChildAt(0);
        if (checkBox.isChecked() == false) {
            view.setTextColor(activity.getResources().getColor(R.color.green));
            checked.put(checkBox.getId(), days.get(checkBox.getId()));
            initBorder(R.drawable.selector_green_border, parent);
            checkBox.setChecked(true);
        } else {
            view.setTextColor(activity.getResources().getColor(R.color.black));
            checked.remove(checkBox.getId());
            initBorder(R.drawable.selector_border, parent);
            checkBox.setChecked(false);
        }
        // Sends a fresh list each time; when the last day is unchecked the listener receives an
        // empty list.
        listener.change(getChecked());
    }

    private void initBorder(int background, LinearLayout layout) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackgroundDrawable(activity.getResources().getDrawable(background));
        } else {
            layout.setBackground(activity.getResources().getDrawable(background));
        }
    }

    /**
     * Returns the seven main-page labels found in the given view, Monday first; an id missing from
     * the view leaves null in its slot.
     */
    public TextView[] getViews(View view) {
        Set<Integer> keys = daysOnMainPage.keySet();
        TextView[] views = new TextView[keys.size()];
        int i = 0;
        for (Integer key : keys) {
            TextView textView = (TextView) view.findViewById(key);
            views[i] = textView;
            i++;
        }
        return views;
    }

    public List<Alarm.Day> getChecked() {
        List<Alarm.Day> days = new ArrayList<>();
        for (Map.Entry<Integer, Alarm.Day> day : checked.entrySet()) {
            days.add(day.getValue());
        }
        return days;
    }

    /**
     * Only marks days as selected and does not call the listener; rows not listed keep their
     * state. A day absent from the map yields -1, and if no view has that id the null check skips
     * it.
     */
    public void initChecked(Alarm.Day[] days) {
        for (Alarm.Day day : days) {
            Integer checked = getChecked(day, this.days);
            CheckBox checkBox = (CheckBox) activity.findViewById(checked);
            if (checkBox != null) {
                LinearLayout parent = (LinearLayout) checkBox.getParent();
                TextView view = (TextView) parent.getChildAt(0);
                view.setTextColor(activity.getResources().getColor(R.color.green));
                initBorder(R.drawable.selector_green_border, parent);
                checkBox.setChecked(true);
                this.checked.put(checked, day);
            }
        }
    }

    /**
     * Resets every label to white, then greens the alarm's days: MONDAY and FRIDAY leave only the
     * mon and fri labels green. views should come from getViews.
     */
    public void initCheckedOnMainPage(Alarm.Day[] days, TextView[] views) {
        for (TextView view : views) {
            view.setTextColor(activity.getResources().getColor(R.color.white));
        }
        for (Alarm.Day day : days) {
            Integer checked = getChecked(day, daysOnMainPage);
            TextView checkBox = find(checked, views);
            if (checkBox != null) {
                checkBox.setTextColor(activity.getResources().getColor(R.color.green));
            }
        }
    }

    /**
     * Linear search for the view id mapped to a day, returning -1 when the day is absent.
     */
    private Integer getChecked(Alarm.Day day, Map<Integer, Alarm.Day> days) {
        for (Map.Entry<Integer, Alarm.Day> selectedDay : days.entrySet()) {
            if (day.equals(selectedDay.getValue())) {
                return selectedDay.getKey();
            }
        }
        return -1;
    }

    private TextView find(Integer id, TextView[] views) {
        for (TextView view : views) {
            if (view.getId() == id) {
                return view;
            }
        }
        return null;
    }


    public void setListener(ChangeDayListener listener) {
        this.listener = listener;
    }

    public interface ChangeDayListener {
        public void change(List<Alarm.Day> days);
    }
}
