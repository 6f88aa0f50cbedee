/*
 * Builds country rows on TradeBaseAdapter's list, context and onCheck listener. Each row shows an
 * index-letter header only when it starts a new letter group, and setIndexGone hides every header.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

/**
 * ListView version of the indexed (A, B, C...) country list with check buttons. Selection works
 * like the other trade adapters (TradeBaseAdapter).
 */
public class ListIndexAdapter extends TradeBaseAdapter {

	/**
	 * When true, every row hides its header, whatever getPositionForSection returns.
	 */
	public boolean isGone = false;

	public ListIndexAdapter(Context context, List<CommonInfo> list) {
		super(context, list);
	}

	public void setIndexGone(boolean isGone) {
		this.isGone = isGone;
	}

	/**
	 * i为整个列表的位置；item i 的索引与上一条不同时（或i为0）返回true，即显示索引头
	 */
	public boolean getPositionForSection(int i) {
		if (i == 0) {
			return true;
		}
		String index = list.get(i).getIndex();
		// For indexes "A", "A", "B": i=1 matches the row before it and returns false, while i=2
		// differs and returns true. A null index always returns true.
		return index == null || !index.equals(list.get(i - 1).getIndex());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_countries, null);
			holder = new IndexHolder();
			holder.check = (Button) convertView.findViewById(R.id.country_choose);
			holder.tvIndex = (TextView) convertView.findViewById(R.id.country_list_index);
			holder.tvName = (TextView) convertView.findViewById(R.id.country_nameText);
			holder.tvEname = (TextView) convertView.findViewById(R.id.country_enameText);
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.item_index_rela);
			convertView.setTag(holder);
		} else {
			holder = (IndexHolder) convertView.getTag();
		}
		holder.tvIndex.setText(list.get(position).getIndex());
		holder.tvName.setText(list.get(position).getName());
		holder.tvEname.setText(list.get(position).getEname());
		// Only checked == 1 draws the chosen state. Both branches set a drawable, so a recycled
		// row never keeps its old state.
		if (list.get(position).getChecked() == 1) {
			holder.check.setBackgroundResource(R.drawable.trade_condition_choose);
		} else {
			holder.check.setBackgroundResource(R.drawable.trade_condition_unchoose);
		}
		// A new onCheck is bound on every call with this row's position, because a recycled button
		// moves between rows.
		holder.check.setOnClickListener(new onCheck(context, position));
		// Row 0 always shows its header unless isGone is set.
		if (isGone || !getPositionForSection(position)) {
			holder.rela.setVisibility(View.GONE);
		} else {
			holder.rela.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class IndexHolder {
		public Button check;
		public TextView tvIndex;
		public TextView tvName;
		public TextView tvEname;
		public RelativeLayout rela;
	}
}
