/*
 * Fills ListView rows from a list of TradeOrder objects. getView inflates item_order once per row
 * and caches its child views in an OrderHolder tag. It then writes the order id, price, import or
 * export label, query period, ranking label and up to three query conditions. The caller supplies
 * data through setList and may register a CancelOrder callback through setCancelListener, which
 * receives the position of the row whose cancel control was tapped.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.TradeOrder;

import java.util.List;

public class TradeOrderAdapter extends BaseAdapter {

	Context context;
	CancelOrder cancelOrder ;
	/**
	 * Null until setList is called; getCount, getItem and getView read it without a check, so the
	 * list must be set before the adapter serves rows.
	 */
	List<TradeOrder> list ;

	public TradeOrderAdapter(Context context){
		this.context = context ;
	}
	
	public int getCount() {
		return list.size();
	}

	public void setList(List<TradeOrder> list) {
		this.list = list;
	}

	public List<TradeOrder> getList() {
		return list;
	}

	public void setCancelListener(CancelOrder cancelOrder) {
		this.cancelOrder = cancelOrder;
	}

	/**
	 * Stored as the row's tag, so a recycled row reuses these view references instead of searching
	 * the layout again.
	 */
	class OrderHolder {
		TextView tvOrderid ;
		TextView tvDate ;
		TextView tvPrice ;
		TextView tvType;
		
		TextView tvCon1;
		TextView tvConname1;
		
		TextView tvCon2 ;
		TextView tvConname2 ;
		
		TextView tvCon3 ;
		TextView tvConname3 ; 
		
		TextView tvPaihang ;

		RelativeLayout relaPay ;
		RelativeLayout relaCancel ;
		RelativeLayout relaPaiahang ;


		LinearLayout linearLayout2 ;
		LinearLayout linearLayout3 ;
		LinearLayout bootom ;
	}
	
	/**
	 * Receives the adapter position of the tapped row, which the caller can use with getItem or
	 * getList to find the order.
	 */
	public interface CancelOrder {
		
		public void doCancelOrder(int position);
		
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderHolder holder;
		// A null convertView means no row can be reused, so a new one is inflated and its views
		// are looked up once.
		if (convertView == null) {
			holder = new OrderHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order, null);

			holder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.trade_order_item_lin2) ;
			holder.linearLayout3 = (LinearLayout) convertView.findViewById(R.id.trade_order_item_lin3) ;

			
			holder.tvCon1 = (TextView) convertView.findViewById(R.id.trade_order_item_con1);
			holder.tvCon2  = (TextView) convertView.findViewById(R.id.trade_order_item_con2);
			holder.tvCon3  = (TextView) convertView.findViewById(R.id.trade_order_item_con3);

			holder.tvConname1 = (TextView) convertView.findViewById(R.id.trade_order_item_conname1);
			holder.tvConname2 = (TextView) convertView.findViewById(R.id.trade_order_item_conname2);
			holder.tvConname3 = (TextView) convertView.findViewById(R.id.trade_order_item_conname3);
	
			holder.tvOrderid = (TextView) convertView.findViewById(R.id.trade_order_item_ordernumber);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.trade_order_item_price);
			holder.tvType = (TextView) convertView.findViewById(R.id.trade_order_item_type);
			holder.tvDate = (TextView) convertView.findViewById(R.id.trade_order_item_date);

			holder.relaCancel = (RelativeLayout)convertView.findViewById(R.id.trade_order_item_cancel_pay);
			holder.relaPay = (RelativeLayout)convertView.findViewById(R.id.trade_order_item_pay);
			holder.relaPaiahang = (RelativeLayout)convertView.findViewById(R.id.trade_order_item_paihang);
			holder.tvPaihang= (TextView) convertView.findViewById(R.id.trade_order_item_tv_piahang);
			holder.bootom = (LinearLayout) convertView.findViewById(R.id.trade_order_item_bottom);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}

		// Any exception below is caught here, such as a non-numeric date or an order with an empty
		// condition list. Fields not yet written keep what the inflated or recycled view already
		// showed.
		try {
			holder.tvPrice.setText(list.get(position).getOrderMoney());
			// Dates are compact numbers whose last two digits hold the month or quarter: "201503"
			// gives startY 2015 and startM 3.
			int startY = Integer.parseInt(list.get(position).getQuetyStartDate())/100 ;
			int startM=Integer.parseInt(list.get(position).getQuetyStartDate())%100 ;
			int endY = Integer.parseInt(list.get(position).getQueryEndDate())/100 ;
			int endM=Integer.parseInt(list.get(position).getQueryEndDate())%100 ;
			String time = "" ;
			// A single-period query is shown once. A four-character value such as "2015" is
			// printed as-is with 年; otherwise the split parts are used, so "201503" becomes
			// 2015年3月.
			if (list.get(position).getQuetyStartDate().equals(list.get(position).getQueryEndDate())) {
				if (list.get(position).getQueryEndDate().toString().length()==4) {
					time = list.get(position).getQueryEndDate()+"年";
				} else {
					time = startY+"年"+(startM) +"月";
				}
			} else {
				// For ranges the suffix follows the query type: with 季度, "201501" to "201504"
				// yields 2015年1季度至2015年4季度, and any other type uses 月.
				if (list.get(position).getQueryType().equals("季度")) {
					time = startY+"年"+(startM) +"季度至"+endY+"年"+(endM)+"季度";
				} else {
					time = startY+"年"+(startM) +"月至"+endY+"年"+(endM)+"月";
				}
				
			}
			
			String type = "进口" ;
			if (list.get(position).getEicType().equals("0")) {
				type = "出口" ;
			}
			String queryType = list.get(position).getQueryType();
			holder.tvPrice.setText(list.get(position).getOrderMoney());
			holder.tvOrderid.setText(list.get(position).getOrderid());
			holder.tvDate.setText(time+"("+queryType+")");
			holder.tvType.setText(type);
			// The first condition is read without a size check, so an empty condition list ends
			// binding here through the catch below.
			holder.tvCon1.setText(list.get(position).getList().get(0).getNameAbbreviation()+":");

			// Values "1" and "2" choose the label and show the ranking row. Any other value hides
			// it, which also resets a recycled row that showed it before.
			if (list.get(position).getRankingType().equals("1")) {
				holder.relaPaiahang.setVisibility(View.VISIBLE);
				holder.tvPaihang.setText("贸易量排行");
			} else if (list.get(position).getRankingType().equals("2")) {
				holder.relaPaiahang.setVisibility(View.VISIBLE);
				holder.tvPaihang.setText("贸易额排行");
			} else {
				holder.relaPaiahang.setVisibility(View.GONE);
			}
			
			// A condition shows its name when that name has non-blank text, and its id otherwise.
			// The second and third conditions follow the same rule.
			if (list.get(position).getList().get(0).getName() != null && !list.get(position).getList().get(0).getName().trim().equals("")) {
				holder.tvConname1.setText(list.get(position).getList().get(0).getName());
			} else {
				holder.tvConname1.setText(list.get(position).getList().get(0).getId());
			}
			// The second and third condition rows are shown for list sizes of one, two or three.
			// For any other size neither row's visibility is changed, so a recycled row keeps its
			// earlier state.
			if (list.get(position).getList().size()==1) {
				holder.linearLayout3.setVisibility(View.GONE);
				holder.linearLayout2.setVisibility(View.GONE);
			} else if (list.get(position).getList().size()==2){
				holder.linearLayout3.setVisibility(View.GONE);
				holder.linearLayout2.setVisibility(View.VISIBLE);
				holder.tvCon2.setText(list.get(position).getList().get(1).getNameAbbreviation()+":");	
				
				if (list.get(position).getList().get(1).getName() != null && !list.get(position).getList().get(1).getName().trim().equals("")) {
					holder.tvConname2.setText(list.get(position).getList().get(1).getName());
				} else {
					holder.tvConname2.setText(list.get(position).getList().get(1).getId());
				}

			} else if (list.get(position).getList().size()==3){

				holder.linearLayout3.setVisibility(View.VISIBLE);
				holder.linearLayout2.setVisibility(View.VISIBLE);

				holder.tvCon2.setText(list.get(position).getList().get(1).getNameAbbreviation()+":");	
				
				if (list.get(position).getList().get(1).getName() != null && !list.get(position).getList().get(1).getName().trim().equals("")) {
					holder.tvConname2.setText(list.get(position).getList().get(1).getName());
				} else {
					holder.tvConname2.setText(list.get(position).getList().get(1).getId());
				}
	
				
				holder.tvCon3.setText(list.get(position).getList().get(2).getNameAbbreviation()+":");
				if (list.get(position).getList().get(2).getName() != null && !list.get(position).getList().get(2).getName().trim().equals("")) {
					holder.tvConname3.setText(list.get(position).getList().get(2).getName());
				} else {
					holder.tvConname3.setText(list.get(position).getList().get(2).getId());
				}
				
			} 
			
			// The bar is shown only when paystatus is "1" and hidden otherwise, so every bind sets
			// it explicitly.
			if (list.get(position).getPaystatus().equals("1")) {
				holder.bootom.setVisibility(View.VISIBLE);
			} else {
				holder.bootom.setVisibility(View.GONE) ;
			}
		
			//做取消并支付的跳转
			holder.relaCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is replaced on every bind, so a recycled row reports its
					// current position. Taps do nothing until setCancelListener has supplied a
					// callback.
					if (cancelOrder != null) {
						cancelOrder.doCancelOrder(position);
					}
				}
			});
		
		
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		return convertView;
	}

	
}
