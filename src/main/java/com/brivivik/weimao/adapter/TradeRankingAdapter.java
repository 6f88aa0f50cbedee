/*
 * Lists ranking results, one row per RankingResult, numbered from 1 in list order. The rankingtype
 * set through setRankingtype decides whether trade volume goes into tvQ and trade value into
 * tvMoney, or the reverse.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.RankingResult;

import java.util.List;

public class TradeRankingAdapter extends BaseAdapter {

	public Context context ;
	public List<RankingResult> list ;
    /**
     * A value of 1 places volume in tvQ and value in tvMoney; any other value swaps them. A change
     * shows only when rows are next bound.
     */
    private int rankingtype = 1 ;

    
	public TradeRankingAdapter(Context context, List<RankingResult> list){
		this.context = context ;
		this.list = list ;
		
	}
	

	public void setList(List<RankingResult> list) {
		this.list = list;
	}

	public List<RankingResult> getList() {
		return list;
	}

	public int getCount() {
		return list.size();
	}

	public void setRankingtype(int type) {
		this.rankingtype = type ;
	}
	
	public int getRankingtype() {
		return rankingtype ;
	}
	
	class RankingHolder {
		TextView tvIndex ;
		TextView tvName ;
		TextView tvQ ;
		TextView tvMoney ;
		
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RankingHolder holder ;
		if (convertView == null) {
			holder = new RankingHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rankingresult, null) ;
			holder.tvIndex = (TextView )convertView.findViewById(R.id.item_ranking_index) ;
			holder.tvMoney = (TextView )convertView.findViewById(R.id.item_ranking_money) ;
			holder.tvName = (TextView )convertView.findViewById(R.id.item_ranking_name) ;
			holder.tvQ = (TextView )convertView.findViewById(R.id.item_ranking_q) ;
			convertView.setTag(holder);
		} else {
			holder = (RankingHolder) convertView.getTag() ;
		}
		
		String q ; 
		String m ;

		if (rankingtype == 1) {
			// An empty unit adds nothing, so only the number shows. A non-empty unit is wrapped in
			// parentheses: quantity 500 and unit 吨 give 贸易量: 500(吨).
			if (list.get(position).getUnit().equals("")) {
				q= "贸易量: " +list.get(position).getQuantity() + list.get(position).getUnit();
			} else {
				q= "贸易量: " +list.get(position).getQuantity() + "("+ list.get(position).getUnit() +")";
			}
			m= "贸易额: " +list.get(position).getMoney() +"(美元)";			
		} else {
			if (list.get(position).getUnit().equals("")) {
				m= "贸易量: " +list.get(position).getQuantity() + list.get(position).getUnit();
			} else {
				m= "贸易量: " +list.get(position).getQuantity() + "("+ list.get(position).getUnit() +")";
			}
			q= "贸易额: " +list.get(position).getMoney() +"(美元)";
		}
		
		
		holder.tvQ.setText(q);
		holder.tvMoney.setText(m);
		holder.tvName.setText(list.get(position).getName());
		// Positions start at 0, so adding 1 gives ranks 1, 2, 3 in list order.
		holder.tvIndex.setText(String.valueOf(position+1));
		
		
		return convertView;
	}

	
}
