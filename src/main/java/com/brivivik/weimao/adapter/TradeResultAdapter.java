/*
 * Binds trade statistics from a list of TradeData into RecyclerView rows, each with a title, a
 * trade volume line, a trade value line in US dollars and an arrow. setChildStyle switches the
 * title between the record's date and its condition name with code. The arrow appears only for
 * records that report children. Row taps are forwarded with the row position to the WMOnItemClick
 * set through setOnItemClick. setList must be called before binding, since getItemCount reads the
 * list directly.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.TradeData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class TradeResultAdapter extends RecyclerView.Adapter<TradeResultAdapter.TradeHomeHolder>{

	public Context context ;
	public List<TradeData> list ;

	public WMOnItemClick onItemClick ;
	boolean ischild = false ;

	public TradeResultAdapter (Context context){
		this.context = context ;
	}
	
	public void setList(List<TradeData> list) {
		this.list = list;
	}
	public List<TradeData> getList() {
		return list;
	}

	public void setOnItemClick(WMOnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}
	
	public void setChildStyle(boolean ischild) {
		this.ischild = ischild ;
	}
	
	@Override
	public TradeHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching lets the row take its layout parameters
		// from the RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_result, parent, false);
		return new TradeHomeHolder(view);
	}

	public class TradeHomeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		ImageView imgArrow ;
		TextView textTitle ;
		TextView textMaoyiLiang ;
		TextView textMaoyiE ;
		
		public TradeHomeHolder(View itemView) {
			super(itemView);
			textTitle = (TextView) itemView.findViewById(R.id.item_trade_title);
			imgArrow = (ImageView) itemView.findViewById(R.id.item_trade_arrow) ;
			textMaoyiE = (TextView) itemView.findViewById(R.id.item_trade_maoyie);
			textMaoyiLiang = (TextView) itemView.findViewById(R.id.item_trade_maoyiliang);
			itemView.setOnClickListener(this);
			
		}

		@Override
		public void onClick(View v) {
			// getLayoutPosition is read at tap time, so the callback receives the row's current
			// position rather than the one it was bound at.
			if (onItemClick != null)
            {
                //回调
                onItemClick.onItemClick(getLayoutPosition());
            }
		}
		
	}
	
	@Override
	public void onBindViewHolder(TradeHomeHolder holder, int position) {

		
		if (ischild) {
			holder.textTitle.setText(list.get(position).getDate());
		} else {
			holder.textTitle.setText(list.get(position).getConditionName()+"("+list.get(position).getCoditionCode()+")" );
		}
		

		try {
			// The default-locale formatter keeps at most two decimals, so "1234.567" shows as
			// 1,234.57 where the locale groups digits with commas. If the value cannot be parsed,
			// the catch shows the raw string without its unit.
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(); // 格式化对象
			df.setMaximumFractionDigits(2);
			holder.textMaoyiLiang.setText("贸易量:  "+df.format(Double.parseDouble(list.get(position).getQt()))+list.get(position).getQt_unit());
		} catch (Exception e) {
			e.printStackTrace();
			holder.textMaoyiLiang.setText("贸易量:  "+list.get(position).getQt());
		}
		try {
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(); // 格式化对象
			df.setMaximumFractionDigits(2);
			holder.textMaoyiE.setText("贸易额:  "+df.format(Double.parseDouble(list.get(position).getUsd()))+"(美元)");
		} catch (Exception e) {
			e.printStackTrace();
			holder.textMaoyiE.setText("贸易额:  "+list.get(position).getUsd());
		}

		if (list.get(position).isHasChild()) {
			holder.imgArrow.setVisibility(View.VISIBLE);
		} else {
			holder.imgArrow.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}


	
}
