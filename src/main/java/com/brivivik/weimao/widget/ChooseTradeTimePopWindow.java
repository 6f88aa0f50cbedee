/*
 * Shows a full-width popup with two non-cyclic wheels for picking a start and an end year-month
 * from lists of Time. Choosing a start entry rebuilds the end wheel from the start list, keeping
 * only entries of the same year whose month is not earlier. Confirming reads the selected Time
 * from each list, passes both years and months to the callback registered with setTimeCallback,
 * then dismisses. Cancel, or a tap on the outer layout, just dismisses.
 */
package com.brivivik.weimao.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.WheelTimeAdapter;
import com.brivivik.weimao.model.Time;
import com.brivivik.weimao.wheel.widget.OnWheelChangedListener;
import com.brivivik.weimao.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ChooseTradeTimePopWindow extends PopupWindow {

	OnTimeCallback callback;
	List<Time> liststart = new ArrayList<Time>();
	List<Time> listEnd = new ArrayList<Time>();
	Context context;

	public ChooseTradeTimePopWindow(final Context context, List<Time> startTimes, List<Time> endTimes) {
		super(context);
		this.context = context;
		liststart = startTimes;
		// These fields hold the caller's own lists, so the filtering below changes the list passed
		// as endTimes.
		listEnd = endTimes;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popup_choose_tradetime, null);
		TextView tvCancel = (TextView) v.findViewById(R.id.popup_choosetradetime_cancel);
		TextView tvSure = (TextView) v
				.findViewById(R.id.popup_choosetradetime_sure);
		// The outer layout is the tap-outside area; it closes the popup without calling the
		// callback.
		LinearLayout lin = (LinearLayout) v.findViewById(R.id.pop_linear);
		lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		final WheelView wheelViewStart = (WheelView) v.findViewById(R.id.popup_startwheel);
		final WheelView wheelViewEnd = (WheelView) v.findViewById(R.id.popup_endwheel);
		wheelViewStart.setCurrentItem(0);
		wheelViewStart.setCyclic(false);
		wheelViewEnd.setCurrentItem(0);
		wheelViewEnd.setCyclic(false);
		// Reads each list at its wheel's current index, so each wheel's adapter must be built over
		// the same list this handler reads, and setTimeCallback must have been called first.
		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int startY = liststart.get(wheelViewStart.getCurrentItem())
						.getYear();
				int startM = liststart.get(wheelViewStart.getCurrentItem())
						.getMonth();
				
				int endY = listEnd.get(wheelViewEnd.getCurrentItem())
						.getYear();
				int endM = listEnd.get(wheelViewEnd.getCurrentItem())
						.getMonth();
				sendData(startY,startM,endY,endM);
				dismiss();
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		wheelViewStart.setViewAdapter(new WheelTimeAdapter(context,liststart));
		wheelViewStart.setTopShadow(R.drawable.wheel_shape);
		wheelViewStart.setBottomShadow(R.drawable.wheel_shape);
		wheelViewEnd.setViewAdapter(new WheelTimeAdapter(context,listEnd));
		wheelViewEnd.setTopShadow(R.drawable.wheel_shape);
		wheelViewEnd.setBottomShadow(R.drawable.wheel_shape);
		// Example: with start entries 2016-03, 2016-05, 2016-08 and 2017-01 and 2016-05 selected,
		// the end list becomes 2016-05 and 2016-08; 2016-03 is earlier and 2017-01 is in another
		// year.
		wheelViewStart.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Time time = liststart.get(wheelViewStart.getCurrentItem());
				int year = time.getYear();
				int month = time.getMonth();
				listEnd.clear();
				for (int i=0;i<liststart.size();i++) {
					if (year == liststart.get(i).getYear()) {
						if (month <= liststart.get(i).getMonth()) {
							listEnd.add(liststart.get(i));
						}
					}
				}
				// A new adapter is set because the end list was changed in place, and index 0
				// keeps the end wheel within the possibly shorter list.
				wheelViewEnd.setViewAdapter(new WheelTimeAdapter(context,listEnd));
				wheelViewEnd.setCurrentItem(0);
				wheelViewEnd.setCyclic(false);
			}
		});
		setContentView(v);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Outside-touchable and focusable, together with the non-null transparent background, let
		// a touch outside the popup or the back key dismiss it.
		setOutsideTouchable(true);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}

	public void setTimeCallback(OnTimeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Throws NullPointerException if setTimeCallback was never called.
	 */
	public void sendData(int startYear, int startMonth, int endYear, int endMonth) {
		callback.TimeCallBack(startYear, startMonth, endYear, endMonth);
	}

	public interface OnTimeCallback {
		public void TimeCallBack(int startYear, int startMonth, int endYear, int endMonth);
	}

}
