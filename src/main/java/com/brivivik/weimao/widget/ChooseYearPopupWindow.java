/*
 * Shows a full-width popup with one non-cyclic wheel over a caller-supplied list of Time entries,
 * used to pick a year. Confirming passes the year of the entry at the wheel's current index to the
 * callback set with setTimeCallback, then dismisses. Cancel, or a tap on the outer layout,
 * dismisses without a callback.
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
import com.brivivik.weimao.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ChooseYearPopupWindow extends PopupWindow {

	OnTimeCallback callback;
	List<Time> list = new ArrayList<Time>();
	Context context;

	public ChooseYearPopupWindow(final Context context, final List<Time> listStart) {
		super(context);
		this.context = context;
		// The field and the parameter refer to the same list object; the confirm handler and the
		// adapter read the parameter directly.
		list = listStart;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popup_choose_year, null);
		TextView tvCancel = (TextView) v.findViewById(R.id.popup_choosetradetime_cancel);
		TextView tvSure = (TextView) v.findViewById(R.id.popup_choosetradetime_sure);

		LinearLayout lin = (LinearLayout) v.findViewById(R.id.pop_linear);
		lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		final WheelView wheelViewStart = (WheelView) v.findViewById(R.id.popup_startwheel);
		wheelViewStart.setCurrentItem(0);
		wheelViewStart.setCyclic(false);
		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the selected entry's year is reported and its month is ignored, so entries
				// that share a year give the same result.
				int startY = listStart.get(wheelViewStart.getCurrentItem()).getYear();
				sendData(startY);
				dismiss();
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		wheelViewStart.setViewAdapter(new WheelTimeAdapter(context, listStart));
		wheelViewStart.setTopShadow(R.drawable.wheel_shape);
		wheelViewStart.setBottomShadow(R.drawable.wheel_shape);

		setContentView(v);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// With the transparent background set below, a touch outside the popup or the back key
		// dismisses it.
		setOutsideTouchable(true);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}

	public void setTimeCallback(OnTimeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Requires a callback set through setTimeCallback; otherwise this throws NullPointerException.
	 */
	public void sendData(int year) {
		callback.TimeCallBack(year);
	}

	public interface OnTimeCallback {
		public void TimeCallBack(int year);
	}

}
