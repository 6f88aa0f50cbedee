/*
 * Shows a list of RechargeHistory records in a RecyclerView, one row per record, with the time, an
 * amount line, a subject line and a payment icon. Records with a non-"0" extra amount show the
 * combined total and the breakdown. Other records show only the base amount. setList must be
 * called before the adapter is attached, because the list starts null and getItemCount reads it
 * directly.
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
import com.brivivik.weimao.model.RechargeHistory;

import java.util.List;

public class RechargeHisAdapter extends RecyclerView.Adapter<RechargeHisAdapter.HistoryHolder> {
	public boolean isGone=false;
	boolean isTraversal=true;
	boolean isOneCheck=false;
	
	public List<RechargeHistory> list;
	public Context context;
	public RechargeHisAdapter(Context context){
		this.context=context;
	}
	public void setIsisTraversal(boolean isTraversal){
		this.isTraversal=isTraversal;
	}
	public void setOneCheck(boolean onecheck){
		isOneCheck=onecheck;
	}
	public void setList(List<RechargeHistory> list){
		this.list=list;
	}
	public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against parent with attachToRoot false keeps the row's XML layout params
		// without adding the view twice.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rechargehistory, parent,
                false);
		return new HistoryHolder(view);
	}

	public void onBindViewHolder(HistoryHolder holder, final int position) {
		holder.tvtime.setText(list.get(position).getTime());
		// This is an exact string match, so "0" takes this branch while a value such as "0.00"
		// takes the bonus branch.
		if(list.get(position).getExtraMoney().equals("0")){
			// tvmoneyExtra is hidden here and shown again in the other branch, because a recycled
			// holder can carry either state.
			holder.tvmoneyExtra.setVisibility(View.GONE);
			holder.tvmoney.setText("+"+list.get(position).getMoney());
			holder.tvsub.setText("充值余额");
		}else{
			holder.tvsub.setText("充"+list.get(position).getMoney()+"送"+list.get(position).getExtraMoney());
			holder.tvmoneyExtra.setVisibility(View.VISIBLE);
			holder.tvmoneyExtra.setText("("+list.get(position).getMoney()+"+"+list.get(position).getExtraMoney()+")");
			// The sum is built with doubles, e.g. money "100" and extra "20" show "+120.0". If
			// either string does not parse, the trace is printed and tvmoney keeps the text from
			// the holder's previous bind.
			try{
				double money=Double.parseDouble(list.get(position).getMoney());
				double extraMoney=Double.parseDouble(list.get(position).getExtraMoney());
				double total=money+extraMoney;
				holder.tvmoney.setText("+"+total);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// A from value of 1 picks the zhifubao icon; any other value picks the weixin icon.
		if(list.get(position).getFrom()==1){//支付宝
			holder.imageView.setImageResource(R.mipmap.recharge_zhifubao);
		}else{
			holder.imageView.setImageResource(R.mipmap.recharge_weixin);
		}
	}

	public int getItemCount() {
		return list.size();
	}
	public class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		ImageView imageView;
		TextView tvmoney;
		TextView tvtime;
		TextView tvsub;
		TextView tvmoneyExtra;
		public HistoryHolder(View itemView) {
			super(itemView);
			tvmoney=(TextView) itemView.findViewById(R.id.item_recharge_money);
			tvtime=(TextView) itemView.findViewById(R.id.item_recharge_time);
			tvsub=(TextView) itemView.findViewById(R.id.item_recharge_subject);
			tvmoneyExtra=(TextView) itemView.findViewById(R.id.item_recharge_money_Extra);
			imageView=(ImageView) itemView.findViewById(R.id.item_img_recharge);
		}

		@Override
		public void onClick(View v) {
		}
		
	}
}
