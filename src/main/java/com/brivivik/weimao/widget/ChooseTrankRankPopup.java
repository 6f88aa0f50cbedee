/*
 * Shows a popup with three non-cyclic wheels for choosing a ranking period: a year, then a start
 * and an end entry within it, taken as months when type is 0 and as quarters when type is 1 from
 * the application-wide maps keyed by year. The year wheel lists the map's keys in its iteration
 * order, the start list holds the selected year's entries, and the end list holds those entries
 * from the last one down to the selected start. Changing the year reloads both lists, while
 * changing the start rebuilds only the end list. Confirming builds a query parameter string and a
 * readable description for the registered callback.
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
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.WheelTimeRankingAdapter;
import com.brivivik.weimao.model.Time;
import com.brivivik.weimao.wheel.widget.OnWheelChangedListener;
import com.brivivik.weimao.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChooseTrankRankPopup extends PopupWindow {

	OnMonthQuarterCallback callback;
	Context context;
	/**
	 * 0 selects the month map and 1 the quarter map; any other value leaves all three lists empty.
	 */
	public int type = 0;

	private List<Time> listYear = new ArrayList<Time>();
	private List<Time> liststart = new ArrayList<Time>();
	private List<Time> listEnd = new ArrayList<Time>();

	public ChooseTrankRankPopup(final Context context, final int type) {
		super(context);
		this.context = context;
		this.type = type;

		listYear.clear();
		liststart.clear();
		listEnd.clear();
		if (type == 0) {
			Set<Time> set = WMApplication.getInstance().mapMonth.keySet();
			Iterator<Time> iter = set.iterator();
			while (iter.hasNext()) {
				Time key = iter.next();
				listYear.add(key);
			}
			// The first key's entries seed the start list, so the chosen map must not be empty, or
			// get(0) throws.
			liststart.addAll(WMApplication.getInstance().mapMonth
					.get(listYear.get(0)));
		} else if (type == 1) {
			Set<Time> set = WMApplication.getInstance().mapQuarter.keySet();
			Iterator<Time> iter = set.iterator();
			while (iter.hasNext()) {
				Time key = iter.next();
				listYear.add(key);
			}
			liststart.addAll(WMApplication.getInstance().mapQuarter
					.get(listYear.get(0)));
		}
		// The end list starts as the start list reversed, so index 0 of the end wheel is the last
		// entry of the year.
		for (int i = liststart.size() - 1; i >= 0; i--) {
			listEnd.add(liststart.get(i));
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popup_traderanking, null);
		TextView tvCancel = (TextView) v
				.findViewById(R.id.popup_choosetradetime_cancel);
		TextView tvSure = (TextView) v
				.findViewById(R.id.popup_choosetradetime_sure);
		LinearLayout lin = (LinearLayout) v.findViewById(R.id.pop_linear);
		lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		final WheelView wheelViewStart = (WheelView) v
				.findViewById(R.id.start);
		final WheelView wheelViewEnd = (WheelView) v.findViewById(R.id.end);
		final WheelView wheelViewYear = (WheelView) v.findViewById(R.id.year);
		wheelViewStart.setCurrentItem(0);
		wheelViewStart.setCyclic(false);
		wheelViewEnd.setCurrentItem(0);
		wheelViewEnd.setCyclic(false);
		wheelViewYear.setCurrentItem(0);
		wheelViewYear.setCyclic(false);
		tvSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					int startY = liststart.get(wheelViewStart.getCurrentItem())
							.getYear();
					int startM = liststart.get(wheelViewStart.getCurrentItem())
							.getMonth();

					int endY = listEnd.get(wheelViewEnd.getCurrentItem())
							.getYear();
					int endM = listEnd.get(wheelViewEnd.getCurrentItem())
							.getMonth();
					// Months below 10 get a leading zero so each date has six digits: start
					// 2016-03 and end 2016-11 give "|date:201603,201611".
					String startMonthText = "";
					if (startM <= 9) {
						startMonthText = "0" + startM;
					} else {
						startMonthText = String.valueOf(startM);
					}

					String endMonthText = "";
					if (endM <= 9) {
						endMonthText = "0" + endM;
					} else {
						endMonthText = String.valueOf(endM);
					}

					String params = "";
					params = "|date:" + startY + startMonthText + "," + endY + endMonthText;
					StringBuffer sb = new StringBuffer();
					// The description names only the start year; if the start entry has a name,
					// names are used (one name when both match, otherwise start name, "至", end
					// name), else the month numbers, so months 3 and 11 give "2016年3月至11月".
					sb.append(startY + "年");

					if (liststart.get(wheelViewStart.getCurrentItem())
							.getName() != null) {
						if (liststart.get(wheelViewStart.getCurrentItem())
								.getName()
								.equals(listEnd.get(
										wheelViewEnd.getCurrentItem()).getName())) {
							sb.append(liststart.get(
									wheelViewStart.getCurrentItem()).getName());
						} else {
							sb.append(liststart
									.get(wheelViewStart.getCurrentItem())
									.getName()
									+ "至"
									+ listEnd.get(wheelViewEnd.getCurrentItem())
											.getName());
						}

					} else {
						if (startM == endM) {
							sb.append(startM + "月");
						} else {
							sb.append(startM + "月至" + endM + "月");
						}

					}

					ChooseTrankRankPopup.this.sendData(params, sb.toString());
					dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(context, "选择有误，请重新选择", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		wheelViewYear.setViewAdapter(new WheelTimeRankingAdapter(context,
				listYear, false));
		wheelViewYear.setTopShadow(R.drawable.wheel_shape);
		wheelViewYear.setBottomShadow(R.drawable.wheel_shape);
		wheelViewStart.setViewAdapter(new WheelTimeRankingAdapter(context,
				liststart, true));
		wheelViewStart.setTopShadow(R.drawable.wheel_shape);
		wheelViewStart.setBottomShadow(R.drawable.wheel_shape);
		wheelViewEnd.setViewAdapter(new WheelTimeRankingAdapter(context,
				listEnd, true));
		wheelViewEnd.setTopShadow(R.drawable.wheel_shape);
		wheelViewEnd.setBottomShadow(R.drawable.wheel_shape);

		// Refills both lists in place for the newly selected year, then resets both wheels to
		// index 0 and gives them fresh adapters over the refilled lists.
		wheelViewYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Time time = listYear.get(wheelViewYear.getCurrentItem());
				liststart.clear();
				listEnd.clear();
				if (type == 0) {
					liststart.addAll(WMApplication.getInstance().mapMonth
							.get(time));
				} else if (type == 1) {
					liststart.addAll(WMApplication.getInstance().mapQuarter
							.get(time));
				}

				for (int i = liststart.size() - 1; i >= 0; i--) {
					listEnd.add(liststart.get(i));
				}

				wheelViewStart.setCurrentItem(0);
				wheelViewStart.setCyclic(false);
				wheelViewStart.setViewAdapter(new WheelTimeRankingAdapter(
						context, liststart, true));

				wheelViewEnd.setCurrentItem(0);
				wheelViewEnd.setCyclic(false);
				wheelViewEnd.setViewAdapter(new WheelTimeRankingAdapter(
						context, listEnd, true));

			}
		});

		// Example: with start entries Jan, Feb, Mar, Apr and Feb selected (index 1), i runs from 3
		// down to 1, giving Apr, Mar, Feb, so no end entry comes before the start.
		wheelViewStart.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				listEnd.clear();
				for (int i = liststart.size() - 1; i >= wheelViewStart
						.getCurrentItem(); i--) {
					listEnd.add(liststart.get(i));
				}
				// Index 0 keeps the end wheel inside the shortened list and selects its latest
				// entry.
				wheelViewEnd.setCurrentItem(0);
				wheelViewEnd.setCyclic(false);
				wheelViewEnd.setViewAdapter(new WheelTimeRankingAdapter(
						context, listEnd, true));
			}
		});
		setContentView(v);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}

	public void setTimeCallback(OnMonthQuarterCallback callback) {
		this.callback = callback;
	}

	/**
	 * Throws NullPointerException if setTimeCallback has not been called before confirming.
	 */
	public void sendData(String params, String description) {
		callback.MonthCallBack(params, description);
	}

	public interface OnMonthQuarterCallback {
		public void MonthCallBack(String params, String description);
	}

}
