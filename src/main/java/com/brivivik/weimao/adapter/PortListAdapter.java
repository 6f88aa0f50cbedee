/*
 * Single-choice port list in which each row is one TextView showing the entry name. The row whose
 * position equals selectedIndex is blue and the rest are dark grey. setSelectedIndex only stores
 * the index, so the new highlight appears after the list redraws.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

/**
 * 口岸单选列表，selectedIndex所在的一行高亮（-1为没有选中）
 */
public class PortListAdapter extends BaseAdapter {

	Context context;
	List<CommonInfo> list;
	/**
	 * Positions are never negative, so -1 matches no row.
	 */
	int selectedIndex = -1;

	public PortListAdapter(Context context, List<CommonInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_port_list, null);
			tvName = (TextView) convertView.findViewById(R.id.port_list_name);
			// The TextView itself is the tag, so a one-view row needs no holder class.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(list.get(position).getName());
		tvName.setTextColor(context.getResources().getColor(
				position == selectedIndex ? R.color.common_blue : R.color.common_3333));
		return convertView;
	}
}
