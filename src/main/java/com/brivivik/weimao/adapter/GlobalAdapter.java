/*
 * RecyclerView adapter in which each row inflates item_global and fills four text views from one
 * GlobalTradeInfo. getItemCount treats a null list as empty, so the adapter can be attached before
 * any data arrives.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.GlobalTradeInfo;

import java.util.List;

/**
 * 国际贸易统计结果：每个商品一行（编码、名称、金额、数量）。
 * list在setList之前为null，须先setList再绑定。
 */
public class GlobalAdapter extends RecyclerView.Adapter<GlobalAdapter.GlobalHolder> {

	public List<GlobalTradeInfo> list;

	public GlobalAdapter(Context context) {
	}

	public void setList(List<GlobalTradeInfo> list) {
		// Does not notify the RecyclerView; the caller must call a notify method afterwards.
		this.list = list;
	}

	@Override
	public GlobalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_global, parent, false);
		return new GlobalHolder(view);
	}

	@Override
	public void onBindViewHolder(GlobalHolder holder, int position) {
		GlobalTradeInfo info = list.get(position);
		holder.tvCode.setText(info.getCommudityCode());
		holder.tvName.setText(info.getCommundityName());
		// 金额：数值 + 金额单位 + 币种，例如 "1234.5万美元"
		holder.tvMoney.setText(str(info.getMoney()) + str(info.getMoneyUnit()) + str(info.getCurrency()));
		// str keeps nulls out of both strings: money "2.5", a null unit and currency "美元" give
		// "2.5美元", not "2.5null美元". Quantity and unit are joined with no separator, so "300" and
		// "吨" give "300吨".
		holder.tvNum.setText(str(info.getTradeNum()) + str(info.getTradeUnit()));
	}

	/**
	 * Null becomes the empty string; any other value is returned unchanged.
	 */
	private String str(String s) {
		return s == null ? "" : s;
	}

	@Override
	public int getItemCount() {
		// Returns zero before setList, so onBindViewHolder is never asked for a row while the list
		// is null.
		return list == null ? 0 : list.size();
	}

	public class GlobalHolder extends RecyclerView.ViewHolder {
		TextView tvCode;
		TextView tvName;
		TextView tvMoney;
		TextView tvNum;

		public GlobalHolder(View itemView) {
			super(itemView);
			tvCode = (TextView) itemView.findViewById(R.id.item_global_code);
			tvName = (TextView) itemView.findViewById(R.id.item_global_name);
			tvMoney = (TextView) itemView.findViewById(R.id.item_global_money);
			tvNum = (TextView) itemView.findViewById(R.id.item_global_num);
		}
	}
}
