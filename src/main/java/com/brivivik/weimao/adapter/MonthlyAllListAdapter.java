/*
 * Draws a code, a name, a divider and a select button for each CommonInfo in the list inherited
 * from TradeBaseAdapter. It reuses that class's context, list and onCheck listener. The button
 * background shows checked == 1 as chosen, and each click goes to a new onCheck built with the
 * row's position.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

/**
 * 月度数据可选列表（商品、外商投资、贸易方式）：编码、名称和选择按钮。
 * 选择逻辑与其它贸易列表相同（TradeBaseAdapter）。
 */
public class MonthlyAllListAdapter extends TradeBaseAdapter {

	boolean isLineGone = false;

	public MonthlyAllListAdapter(Context context, List<CommonInfo> list) {
		super(context, list);
	}

	/**
	 * 搜索结果中不显示分隔线
	 */
	public void setLineGone(boolean isLineGone) {
		// Takes effect only on rows bound afterwards, so the list needs a redraw after a change.
		this.isLineGone = isLineGone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthlyHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_monthly_all, null);
			holder = new MonthlyHolder();
			holder.check = (Button) convertView.findViewById(R.id.monthly_all_choose);
			holder.tvID = (TextView) convertView.findViewById(R.id.monthly_all_idtext);
			holder.tvName = (TextView) convertView.findViewById(R.id.monthly_all_nameText);
			holder.line = convertView.findViewById(R.id.monthly_all_line);
			convertView.setTag(holder);
		} else {
			holder = (MonthlyHolder) convertView.getTag();
		}
		// getId returns a String, so this is the text overload of setText, not a resource lookup.
		holder.tvID.setText(list.get(position).getId());
		holder.tvName.setText(list.get(position).getName());
		holder.line.setVisibility(isLineGone ? View.GONE : View.VISIBLE);
		if (list.get(position).getChecked() == 1) {
			// Both branches set a drawable so that a recycled button does not keep the previous
			// row's state.
			holder.check.setBackgroundResource(R.drawable.trade_condition_choose);
		} else {
			holder.check.setBackgroundResource(R.drawable.trade_condition_unchoose);
		}
		holder.check.setOnClickListener(new onCheck(context, position));
		return convertView;
	}

	static class MonthlyHolder {
		Button check;
		TextView tvID;
		TextView tvName;
		View line;
	}
}
