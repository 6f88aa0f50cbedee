/*
 * Supplies the label text for each Time shown in a wheel picker, using the wheel_tradetime_text
 * layout with wheel_tradetime_textname as the label view.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.Time;
import com.brivivik.weimao.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelTimeAdapter extends AbstractWheelTextAdapter {

	private List<Time> list = new ArrayList<Time>() ;

	// Time Labels
	public WheelTimeAdapter(Context context,List<Time> list) {
		super(context, R.layout.wheel_tradetime_text, NO_RESOURCE);
		// The caller's list is kept, not copied.
		this.list = list ;
		setItemTextResource(R.id.wheel_tradetime_textname);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// 只有年份（month为0）显示"2015年"；季度（name不为空）显示"2015年1季度"；否则显示"2015年3月"
		Time time = list.get(index);
		// This check comes first, so name is ignored for a year entry: year 2015 with month 0 and
		// a name set still gives "2015年".
		if (time.getMonth() == 0) {
			return time.getYear() + "年";
		}
		return time.getName() != null ? time.getYear() + "年" + time.getName() : time.getYear() + "年" + time.getMonth() + "月";
	}

}
