/*
 * Renders CommonInfo rows for the community and trade-area picker on top of TradeBaseAdapter. Row
 * layout is picked by flags in a fixed order: history first, then the three-level type, then
 * single mode, then multi-select. Multi-select rows use the inherited onCheck. Single-mode rows
 * send arrow taps to the next level through return2Text. A non-zero size caps how many rows are
 * reported, which lets a caller show only the first few items.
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

public class TradeCommunityAdapter extends TradeBaseAdapter{

	Context context;
	/**
	 * Must not exceed list.size(), because getView indexes the list directly for every reported
	 * row.
	 */
	public int size=0;//是否需要限制长度
	boolean ishistory=false;//代表使用历史记录
	boolean isGentype=false;//一级并且使用三级
	boolean isEndtype=false;//标记无下级
	/**
	 * In history mode this hides every control. Elsewhere it picks the arrow-navigation layout
	 * over the multi-select one.
	 */
	public boolean isSingle=false;
	/**
	 * Like isEndtype, this hides the arrow and the line in single mode and the line in
	 * multi-select mode.
	 */
	public boolean UseToSearch=false;
	public TradeCommunityAdapter(Context context, List<CommonInfo> list) {
		super(context, list);
		this.context=context;
	}
	public boolean isUseToSearch() {
		return UseToSearch;
	}
	public boolean isEndtype() {
		return isEndtype;
	}
	public void setIsEndtype(boolean isEndtype) {
		this.isEndtype = isEndtype;
	}
	public void setUseToSearch(boolean useToSearch) {
		UseToSearch = useToSearch;
	}
	public int getCount() {
		// For example, a 20-item list with setItem(5) shows 5 rows, and setItem(0) shows all 20
		// again.
		return	(size!=0)?size:list.size();
	}
	public void setItem(int item){
		size=item;
	}
	/**
	 * Inflates or reuses a row, sets its id and name, then sets the arrow, check and line
	 * visibility from the mode flags.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_choosecommunity, null);
			holder=new CommunityHolder();
			holder.check=(Button) convertView.findViewById(R.id.community_choose);
			holder.tvID=(TextView) convertView.findViewById(R.id.community_idtext);
			holder.tvName=(TextView) convertView.findViewById(R.id.community_nameText);
			holder.img=(Button) convertView.findViewById(R.id.community_arrow);
			holder.img_line=(ImageView) convertView.findViewById(R.id.community_line);
			convertView.setTag(holder);
		}else{
			holder=(CommunityHolder) convertView.getTag();
		}
		holder.tvID.setText(list.get(position).getId());
		holder.tvName.setText(list.get(position).getName());
		// The line is made visible first because a recycled row may have hidden it; the branches
		// below hide it again where needed.
		holder.img_line.setVisibility(View.VISIBLE);
		// History mode is checked first, so it wins over isGentype and isSingle when more than one
		// is set.
		if(ishistory){//历史记录
			// Single history rows show only the text, with no arrow, check or line.
			if(isSingle){
				holder.img.setVisibility(View.GONE);
				holder.check.setVisibility(View.GONE);
				holder.img_line.setVisibility(View.GONE);
			}else{
				holder.img.setVisibility(View.GONE);
				holder.check.setVisibility(View.VISIBLE);
				holder.img_line.setVisibility(View.GONE);
				if(list.get(position).getChecked()==1){
					holder.check.setBackgroundResource(R.drawable.trade_condition_choose);
				}else{
					holder.check.setBackgroundResource(R.drawable.trade_condition_unchoose);
				}
				// A multi-select history row toggles through the shared selection like any other
				// multi-select row.
				holder.check.setOnClickListener(new onCheck(context,position));
			}
		}else if(isGentype){//使用三级
			holder.img.setVisibility(View.VISIBLE);
			holder.check.setVisibility(View.GONE);
			holder.img_line.setVisibility(View.GONE);
		}else if(isSingle){//选择商圈界面
			holder.img.setVisibility(View.VISIBLE);
			holder.check.setVisibility(View.GONE);
			holder.img_line.setVisibility(View.VISIBLE);
			// End-type or search rows in single mode become plain text. Any other row gets an
			// arrow listener with its bound position.
			if(isEndtype||UseToSearch){
				holder.img.setVisibility(View.GONE);
				holder.img_line.setVisibility(View.GONE);
			}else{
				holder.img.setOnClickListener(new OnArrowClick(context,position));
			}
		}else{//选择后返回界面
			// Multi-select rows show the check button with its state taken from the item's checked
			// flag.
			if(!isSingle){
				holder.img.setVisibility(View.GONE);
				holder.check.setVisibility(View.VISIBLE);
				// The separator line is hidden for search or end-type lists and shown otherwise.
				if(UseToSearch||isEndtype){
					holder.img_line.setVisibility(View.GONE);
				}else{
					holder.img_line.setVisibility(View.VISIBLE);
				}
				if(list.get(position).getChecked()==1){
					holder.check.setBackgroundResource(R.drawable.trade_condition_choose);
				}else{
					holder.check.setBackgroundResource(R.drawable.trade_condition_unchoose);
				}
				holder.check.setOnClickListener(new onCheck(context,position));
				// The arrow listener is attached even though the arrow is hidden in this branch.
				holder.img.setOnClickListener(new OnArrowClick(context,position));
			}
		}
		return convertView;
	}
	public void setHistoryType(boolean ishistory){
	this.ishistory=ishistory;
	}
	public void setGenType(boolean isGenType){
		isGentype=isGenType;
		}
	public void setSingle(boolean single){
		isSingle=single;
	}
	static class CommunityHolder{
		Button check;
		Button img;
		ImageView img_line;
		TextView tvName;
		TextView tvID;
	}
	class OnArrowClick implements View.OnClickListener{
		Context context;
		int pos;
		public OnArrowClick(Context context,int pos){
			this.context=context;
			this.pos=pos;
		}
		public void onClick(View v) {
			// Needs setToNext to have been called, because return2Text calls next directly.
			return2Text(next,pos);//互动部分
		}
		
	}

}
