/*
 * A LinearLayout that builds two NumberPickers in code, hours and then minutes, and listens to
 * both itself. Any wheel change reports the full time, read from both wheels, to the registered
 * TimeWatcher.
 */
package za.co.zalvazo.alarm.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Hours and minutes, each on its own wheel; every change goes to the TimeWatcher.
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface TimeWatcher {
        void onTimeChanged(int hours, int minutes, int am_pm);
    }

    private NumberPicker hours;
    private NumberPicker minutes;
    private TimeWatcher timeWatcher;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum stays at NumberPicker's default of 0, so hours run 0 to 23 and minutes 0 to
        // 59.
        hours = addPicker(context, 23);
        minutes = addPicker(context, 59);
    }

    private NumberPicker addPicker(Context context, int maxValue) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMaxValue(maxValue);
        picker.setOnValueChangedListener(this);
        addView(picker);
        return picker;
    }

    /**
     * 24 gives hours 0 to 23.
     */
    public void setCurrentTimeFormate(int format) {
        // Only the hour range changes: 12 gives hours 0 to 11.
        hours.setMaxValue(format - 1);
    }

    public void setCalender(Calendar calendar) {
        // Uses the 24-hour field, which matches the default range of 0 to 23.
        hours.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutes.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setTimeChangedListener(TimeWatcher timeWatcher) {
        this.timeWatcher = timeWatcher;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (timeWatcher != null) {
            // am_pm is derived from the 24-hour value: 11 gives Calendar.AM and 13 gives
            // Calendar.PM.
            timeWatcher.onTimeChanged(hours.getValue(), minutes.getValue(), hours.getValue() < 12 ? Calendar.AM : Calendar.PM);
        }
    }
}
