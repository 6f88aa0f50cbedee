/*
 * Supplies text labels for a wheel picker from a list of Time values, drawn in the
 * wheel_tradetime_text layout.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.Time;
import com.brivivik.weimao.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelTimeRankingAdapter extends AbstractWheelTextAdapter {

	private List<Time> list = new ArrayList<Time>() ;
    private boolean ismonth = false ;

	// Time Labels
	public WheelTimeRankingAdapter(Context context,List<Time> list,boolean ismonth) {
		super(context, R.layout.wheel_tradetime_text, NO_RESOURCE);
		this.list = list ;
		this.ismonth = ismonth ;
		setItemTextResource(R.id.wheel_tradetime_textname);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Year mode prints the year with 年. Month mode prints the month with 季度 when the entry has
		// a name and with 月 otherwise, so month 3 with no name gives 3月.
		return ismonth ? list.get(index).getName()!=null ?list.get(index).getMonth()+"季度" : list.get(index).getMonth()+"月": list.get(index).getYear()+"年";
	}

}
