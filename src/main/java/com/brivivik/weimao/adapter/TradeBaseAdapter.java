/*
 * Base list adapter for the trade condition pickers. It holds CommonInfo items whose checked flags
 * mirror the app-wide selection list WMApplication.getInstance().listCommon. setData marks
 * incoming items as checked when their id matches an entry in that list. onCheck toggles an item,
 * updates the shared list and reports the outcome through the TradeConditionInterFace codes.
 * getView returns null, so subclasses supply the row views and wire their buttons to onCheck and
 * return2Text.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.intface.TradeClickNext;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class TradeBaseAdapter extends BaseAdapter {

	Context context;
	public List<CommonInfo> list;
	boolean isOneCheck=false;
	boolean isCheckboxVisible=true;
	boolean isTraversal=true;//遍历
	/**
	 * In multi-select mode a tap is refused once the shared list holds this many entries. The
	 * count includes entries picked elsewhere, since the list is app-wide.
	 */
	int maxItem=10;
	public void setMaxItem(int max){
		maxItem=max;
	}
	public TradeClickNext next;
	TradeConditionInterFace interFace;
	public TradeBaseAdapter(Context context, List<CommonInfo> list) {
		this.context = context;
		// A null list becomes an empty one so getCount works before setData is called.
		this.list = list == null ? new ArrayList<CommonInfo>() : list;
	}
	public void setIsisTraversal(boolean isTraversal){
		this.isTraversal=isTraversal;
	}
	public void setData(List<CommonInfo> list) {
		// Flags are recomputed when the shared list is non-empty or isTraversal is set (true by
		// default); otherwise the incoming flags are kept as they are.
		if(WMApplication.getInstance().listCommon.size()>0||isTraversal){//取选过的或要遍历的
			for(int i=0;i<list.size();i++){
				String id=list.get(i).getId();
				// The flag is reset first so stale flags clear. With shared ids {"3","7"} and
				// incoming ids "3" and "5", the items end up checked 1 and 0.
				list.get(i).setChecked(0);
				for(int j=0;j<WMApplication.getInstance().listCommon.size();j++){//遍历选过的
					if(id.equals(WMApplication.getInstance().listCommon.get(j).getId()))
					{
						list.get(i).setChecked(1);
					}
				}
			}
		}
		// The caller's list is stored by reference after its flags are changed in place. No notify
		// is sent, so the caller must refresh the view.
		this.list = list;
	}

	public List<CommonInfo> getData() {
		return	list;
	}
	public void setConditionChangeListener(TradeConditionInterFace i){
		interFace=i;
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
		return null;
	}
	/**
	 * The listener must be non-null; interFace stays null until setConditionChangeListener is
	 * called.
	 */
	public void returnState(TradeConditionInterFace t,int code){
		t.onInfoChange(code);
	}
	public void setOneCheck(boolean onecheck){
		isOneCheck=onecheck;
	}
	public void setCheckVisible(boolean b){
		isCheckboxVisible=b;
	}
	
	/**
	 * Click handler for a row's check button, bound to the position captured when the row was
	 * bound.
	 */
	class onCheck implements View.OnClickListener{
		public int position;
		public Context context;
		public onCheck(Context context,int position){
			this.context=context;
			this.position=position;
		}
		public void onClick(View v) {
			if(list.get(position).getChecked()==0){//选
				// In single-select mode only the tapped item stays checked and the shared list is
				// replaced by it alone. notifyDataSetChanged then redraws every row, because other
				// rows' buttons may have changed.
				if(isOneCheck){//单选
					for(int i=0;i<list.size();i++){
						if(position==i){
							list.get(i).setChecked(1);
						}else{
							list.get(i).setChecked(0);
						}
					}
					WMApplication.getInstance().listCommon.clear();
					WMApplication.getInstance().listCommon.add(list.get(position));
					notifyDataSetChanged();
				}else{
					// At the cap, the button is drawn unchecked, TRADE_CONDITION_FULL is reported,
					// and the method returns before the update code. For example, with maxItem 10
					// and 10 shared entries the tap changes nothing.
					if(WMApplication.getInstance().listCommon.size()>=maxItem){//选择过多
						v.setBackgroundResource(R.drawable.trade_condition_unchoose);
						returnState(interFace,ConstantUtil.TRADE_CONDITION_FULL);
						return;
					}else{
						// The background is set on the tapped view directly rather than through a
						// redraw, so only that row changes.
						v.setBackgroundResource(R.drawable.trade_condition_choose);
						list.get(position).setChecked(1);
						WMApplication.getInstance().listCommon.add(list.get(position));
					}
				}
				returnState(interFace,ConstantUtil.TRADE_CONDITION_DATA_UPDATE);
			}else{//取消
				v.setBackgroundResource(R.drawable.trade_condition_unchoose);
				list.get(position).setChecked(0);
				// List.remove(Object) finds the entry using CommonInfo.equals.
				WMApplication.getInstance().listCommon.remove(list.get(position));
				returnState(interFace,ConstantUtil.TRADE_CONDITION_DATA_UPDATE);
			}
		}
		
	}
	
	public void setToNext(TradeClickNext next){
		this.next=next;
	}
	
	/**
	 * A null next throws when the call is made; subclasses pass the next field set through
	 * setToNext.
	 */
	public void return2Text(TradeClickNext next,int position){
		next.toNextData(position);
	}
}
