package com.quarolix.timepicker.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.quarolix.manicure.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import datetime.DateTime;

/**
 * Date, hour and minute wheels for choosing an appointment time. The date wheel offers the next
 * {@link #DAYS} days starting today, the first ones named by R.array.time_picker_date (今天, 明天,
 * ...). Every wheel change reports the chosen time to the listener; a choice that is not in the
 * future is moved forward to the next whole minute, and the wheels show that.
 */
public class TimePicker extends FrameLayout implements NumberPicker.OnValueChangeListener {

	public interface TimePickerListener {
		void onPick(DateTime time);
	}

	/** How many days the date wheel offers. */
	public static final int DAYS = 30;

	private NumberPicker dateWheel;
	private NumberPicker hourWheel;
	private NumberPicker minuteWheel;
	/** Midnight at the start of the date wheel's first day. */
	private Calendar firstDay;
	private TimePickerListener timePickerListener;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.time_picker_layout, this, true);
		dateWheel = (NumberPicker) findViewById(R.id.wheel_view_date);
		hourWheel = (NumberPicker) findViewById(R.id.wheel_view_hour);
		minuteWheel = (NumberPicker) findViewById(R.id.wheel_view_minute);

		// Truncated to midnight, so day offsets added to it land on the start of each day.
		firstDay = Calendar.getInstance();
		firstDay.set(Calendar.HOUR_OF_DAY, 0);
		firstDay.set(Calendar.MINUTE, 0);
		firstDay.set(Calendar.SECOND, 0);
		firstDay.set(Calendar.MILLISECOND, 0);

		String[] dayNames = getResources().getStringArray(R.array.time_picker_date);
		SimpleDateFormat dayFormat = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);
		String[] dates = new String[DAYS];
		Calendar day = (Calendar) firstDay.clone();
		for (int i = 0; i < DAYS; i++) {
			// Names from the array cover the first days and later days are formatted from the
			// date. Names beyond DAYS are ignored.
			dates[i] = i < dayNames.length ? dayNames[i] : dayFormat.format(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		setUpWheel(dateWheel, dates);
		setUpWheel(hourWheel, twoDigits(24));
		setUpWheel(minuteWheel, twoDigits(60));

		// The starting time is shown without calling the listener, which cannot be set yet.
		showTime(earliestTime());
	}

	public void setTimePickerListener(TimePickerListener listener) {
		this.timePickerListener = listener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar chosen = (Calendar) firstDay.clone();
		// The date wheel's value is an offset from the day this view was built, not from the
		// current day.
		chosen.add(Calendar.DAY_OF_MONTH, dateWheel.getValue());
		chosen.set(Calendar.HOUR_OF_DAY, hourWheel.getValue());
		chosen.set(Calendar.MINUTE, minuteWheel.getValue());
		Calendar earliest = earliestTime();
		// A time equal to earliest is kept, and only strictly earlier times are moved. Seconds are
		// 0 on both sides.
		if (chosen.before(earliest)) {
			chosen = earliest;
			// NumberPicker.setValue does not call onValueChange, so resetting the wheels here does
			// not recurse.
			showTime(chosen);
		}
		if (timePickerListener != null) {
			// The listener receives the adjusted time, also when the wheels were just reset.
			timePickerListener.onPick(new DateTime(chosen.getTimeInMillis()));
		}
	}

	private void setUpWheel(NumberPicker wheel, String[] values) {
		wheel.setMinValue(0);
		// A wheel's value is the index into values, from 0 to length - 1.
		wheel.setMaxValue(values.length - 1);
		wheel.setDisplayedValues(values);
		wheel.setOnValueChangedListener(this);
	}

	private static String[] twoDigits(int count) {
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			// 0 gives "00", 9 gives "09" and 10 gives "10".
			values[i] = (i < 10 ? "0" : "") + i;
		}
		return values;
	}

	/** The next whole minute from now. */
	private static Calendar earliestTime() {
		// Example: at 14:37:20 this returns 14:38:00 on the same day.
		Calendar earliest = Calendar.getInstance();
		earliest.set(Calendar.SECOND, 0);
		earliest.set(Calendar.MILLISECOND, 0);
		earliest.add(Calendar.MINUTE, 1);
		return earliest;
	}

	private void showTime(Calendar time) {
		Calendar day = (Calendar) time.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		// Rounded, so a daylight-saving day of 23 or 25 hours still counts as one day.
		int dayIndex = Math.round((day.getTimeInMillis() - firstDay.getTimeInMillis())
				/ (24 * 60 * 60 * 1000f));
		// Clamped so that a time past the last offered day selects the last day, never an index
		// above the wheel's max.
		dateWheel.setValue(Math.min(dayIndex, DAYS - 1));
		hourWheel.setValue(time.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setValue(time.get(Calendar.MINUTE));
	}
}
