/*
 * Shows the names from a CommonInfo list, one row each, in a plain list adapter. A tap on a row's
 * linear layout is passed, with the row's position, to the registered OnDeleteChange. The adapter
 * itself does not change the list.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;

public class TradeHomeAdapter extends BaseAdapter{
	Context context;
	/**
	 * Starts empty so getCount returns 0 before setList is called.
	 */
	List<CommonInfo> list=new ArrayList<CommonInfo>();
	/**
	 * Receives the position of a tapped row; any removal is left to the implementer.
	 */
	public interface OnDeleteChange{
		public void deleteChange(int position);
	}
	OnDeleteChange on;
	public TradeHomeAdapter(Context context){
		this.context=context;
	}
	public void setOnDeleteChange(OnDeleteChange on){
		this.on=on;
	}
	/**
	 * The list is stored by reference and no notify is sent, so the caller must refresh the view.
	 */
	public void setList(List<CommonInfo> list){
		this.list=list;
	}
	public List<CommonInfo> getList(){
		return list;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		HomeHolder holder=null;
		if(convertView==null){
			holder=new HomeHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_tradehome, null);
			holder.tv=(TextView) convertView.findViewById(R.id.tradehome_text);
			holder.linearLayout=(LinearLayout) convertView.findViewById(R.id.tradehome_linear);
			convertView.setTag(holder);
		}else{
			holder=(HomeHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position).getName());
		// A new listener is attached on each bind so a recycled row reports its current position.
		holder.linearLayout.setOnClickListener(new onClick(context,position));
		return convertView;
	}
	class onClick implements View.OnClickListener{
		Context context;
		int pos;
		public onClick(Context context,int pos){
			this.context=context;
			this.pos=pos;
		}
		public void onClick(View v) {
			returnData(on,pos);
		}
		
	}
	/**
	 * setOnDeleteChange must have been called before any tap, since the call is made on the passed
	 * listener directly.
	 */
	public void returnData(OnDeleteChange on,int pos){
		on.deleteChange(pos);
	}
	class HomeHolder{
		TextView tv;
		LinearLayout linearLayout;
	}
	
}
