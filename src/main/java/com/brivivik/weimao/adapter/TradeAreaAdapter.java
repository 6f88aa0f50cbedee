/*
 * Renders CommonInfo rows for an area picker on top of the TradeBaseAdapter list and selection
 * logic. In single-select mode no check button is shown, and when hasChild is set an arrow leads
 * to the next level through the next callback. In the other mode each row shows a check button.
 * Its look follows the item's checked flag, and a tap goes to the inherited onCheck handler, which
 * updates the shared selection.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

public class TradeAreaAdapter extends TradeBaseAdapter{
	/**
	 * This field shadows the base class context; the constructor sets both to the same value.
	 */
	Context context;
	/**
	 * Applies to every row at once, so all rows show or hide the arrow and the line together.
	 */
	boolean hasChild=false;
	public TradeAreaAdapter(Context context, List<CommonInfo> listKey) {
		super(context, listKey);
		this.context=context;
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
		AreaHolder holder=null;
		if(convertView==null){
			// The view holder is stored in the tag so recycled rows skip the findViewById calls.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list_area, null);
			holder=new AreaHolder();
			holder.check=(Button) convertView.findViewById(R.id.area_choose);
			holder.tvName=(TextView) convertView.findViewById(R.id.area_nameText);
			holder.img=(Button) convertView.findViewById(R.id.area_arrow);
			holder.imgLine=(ImageView) convertView.findViewById(R.id.area_line);
			holder.tvId=(TextView) convertView.findViewById(R.id.area_idtext);
			convertView.setTag(holder);
		}else{
			holder=(AreaHolder) convertView.getTag();
		}
		if(isOneCheck){//一级的（单选） 隐藏checkbox，如果有子级显示箭头
			if(hasChild){//一级
				holder.img.setVisibility(View.VISIBLE);
				holder.check.setVisibility(View.GONE);
				holder.imgLine.setVisibility(View.VISIBLE);
				// A new listener is attached on each bind because a recycled row can now stand for
				// a different position.
				holder.img.setOnClickListener(new OnArrowClick(context,position));//进入二级
			}else{//无二级，隐藏箭头
				holder.img.setVisibility(View.GONE);
				holder.check.setVisibility(View.GONE);
				holder.imgLine.setVisibility(View.GONE);
			}
		}else{ //二/三级，隐藏箭头，显示checkbox
			if(hasChild){//有三级
				holder.img.setVisibility(View.GONE);
				holder.check.setVisibility(View.VISIBLE);
				holder.imgLine.setVisibility(View.VISIBLE);
			}else{//无三级
				holder.img.setVisibility(View.GONE);
				holder.check.setVisibility(View.VISIBLE);
				holder.imgLine.setVisibility(View.GONE);
			}
			// onCheck captures the position at bind time and toggles that item in the list and in
			// the app-wide selection.
			holder.check.setOnClickListener(new onCheck(context,position));
			if(list.get(position).getChecked()==1){
				holder.check.setBackgroundResource(R.drawable.trade_condition_choose);
			}else{
				holder.check.setBackgroundResource(R.drawable.trade_condition_unchoose);
			}
		}
		// Id and name are set on every bind, outside both branches, so recycled rows always show
		// the current item.
		holder.tvId.setText(list.get(position).getId());
		holder.tvName.setText(list.get(position).getName());
		return convertView;
	}
	public void setHasChild(boolean hasChild){
		this.hasChild=hasChild;
	}
	static class AreaHolder{
		Button check;
		Button img;
		ImageView imgLine;
		TextView tvId;
		TextView tvName;
	}
	class OnArrowClick implements View.OnClickListener{
		Context context;
		int pos;
		public OnArrowClick(Context context,int pos){
			this.context=context;
			this.pos=pos;
		}
		public void onClick(View v) {
			// setToNext must have been called before an arrow can be tapped, since return2Text
			// calls next directly.
			return2Text(next,pos);//互动部分
		}
		
	}
}
