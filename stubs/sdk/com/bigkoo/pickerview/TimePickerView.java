/*
 * Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.TimePickerView), which no registry
 * serves: a dialog with year and month NumberPickers; "确定" calls the app's OnTimeSelectListener
 * with the chosen date (1st of the month), "取消" closes it.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

	public enum Type {
		YEAR_MONTH
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private Context context;
	private int startYear = 1900, endYear = 2100;
	private Calendar time = Calendar.getInstance();
	private boolean cyclic = true, cancelable = true;
	private OnTimeSelectListener listener;

	/**
	 * The type argument is ignored: this stub always builds a year picker and a month picker,
	 * while the library lays out its wheels by the Type passed. YEAR_MONTH is the only value here,
	 * so the result matches it.
	 */
	public TimePickerView(Context context, Type type) {
		this.context = context;
	}

	public void setRange(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
	}

	public void setTime(Date date) {
		time.setTime(date != null ? date : new Date());
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout row = new LinearLayout(context);
		final NumberPicker year = PickerDialog.picker(context, row, startYear, endYear,
				Math.max(startYear, Math.min(endYear, time.get(Calendar.YEAR))), null, cyclic);
		final NumberPicker month = PickerDialog.picker(context, row, 1, 12, time.get(Calendar.MONTH) + 1, null, cyclic);
		PickerDialog.show(context, row, cancelable, new Runnable() {
			@Override
			public void run() {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year.getValue(), month.getValue() - 1, 1);
				time = c;
				if (listener != null) {
					listener.onTimeSelect(c.getTime());
				}
			}
		});
	}
}
