/*
 * Shows port entries from a CommonInfo list in the item_port layout, using the list and the
 * isOneCheck mode inherited from TradeAreaAdapter. In multi-choice mode, each row's check button
 * takes a chosen or unchosen background from the entry's checked flag and gets an onCheck listener
 * for its position. In single-choice mode both buttons are hidden.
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

public class TradePortAdapter extends TradeAreaAdapter  {

	Context context ;
	
	public TradePortAdapter(Context context, List<CommonInfo> listKey) {
		super(context,listKey);
		this.context = context ;
	}

	public int getCount() {
		return list.size();
	}

	

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		PortHolder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_port, null) ;
			holder = new PortHolder() ;
			
			holder.check = (Button) convertView.findViewById(R.id.port_choose) ;
			holder.tvName = (TextView) convertView.findViewById(R.id.port_nameText) ;
			holder.img = (Button) convertView.findViewById(R.id.port_arrow) ;
	
			holder.tvId = (TextView) convertView.findViewById(R.id.port_idtext) ;
			convertView.setTag(holder);
		} else {
			holder = (PortHolder) convertView.getTag() ;
		}
		
		// The arrow button is hidden in both modes; only the check button depends on isOneCheck.
		if (isOneCheck) {
			holder.img.setVisibility(View.GONE);
			holder.check.setVisibility(View.GONE);
		} else { 
			holder.img.setVisibility(View.GONE);
			holder.check.setVisibility(View.VISIBLE);
			// A checked value of 1 means selected. Any other value draws the unchosen background,
			// so a recycled row never keeps an old selection.
			if (list.get(position).getChecked()==1) {
				holder.check.setBackgroundResource(R.drawable.trade_condition_choose);
			} else {
				holder.check.setBackgroundResource(R.drawable.trade_condition_unchoose);
			}
			holder.check.setOnClickListener(new onCheck(context,position)) ;
		}

		holder.tvId.setText(list.get(position).getId());
		holder.tvName.setText(list.get(position).getName());
		
		
		return convertView;
	}

	/**
	 * Stores the flag in the inherited field; getView here does not read it.
	 */
	@Override
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild ;
	}
 	
	static class PortHolder {
		Button check ;
		Button img ;
		TextView tvId ;
		TextView tvName ;
	}
	
}
