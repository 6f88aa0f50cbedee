/*
 * Shows the names of selected CommonInfo entries in a RecyclerView; each row has a delete area
 * whose taps report the row position to the registered WMOnItemClick.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

public class TradeSelectedAdapter extends RecyclerView.Adapter<TradeSelectedAdapter.SelectedHolder>{

	List<CommonInfo> list ;
	Context context ;
	public WMOnItemClick onItemClick;
	
	public TradeSelectedAdapter(Context context, List<CommonInfo> list) {
		this.context = context ;
		this.list = list ;
	}
	 
	public void setOnItemClick(WMOnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}
	
	@Override
	public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		 
		View view = View.inflate(parent.getContext(),R.layout.item_trade_selecetd, null); 
		return new SelectedHolder(view);
	}

	@Override
	public void onBindViewHolder(SelectedHolder holder, int position) {
		 
		holder.text.setText(list.get(position).getName());
	}

	@Override
	public int getItemCount() {
		// The count comes from the application-wide listCommon, while onBindViewHolder indexes the
		// constructor list. Binding therefore expects the constructor list to hold at least as
		// many entries as listCommon.
		return WMApplication.getInstance().listCommon.size();
	} 
	
	public class SelectedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView text ;
		LinearLayout linearLayout ;
		public SelectedHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.selected_text);
			linearLayout = (LinearLayout) itemView.findViewById(R.id.selected_delete);
			linearLayout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Only the delete area gets this listener. When no callback is set, the tap is only
			// logged.
			if (onItemClick != null)
            {
                //回调
                onItemClick.onItemClick(getLayoutPosition());
            } else {
            	Log.d("onitemclick isnull", onItemClick+"---");
            }
		}
		
	}
}
