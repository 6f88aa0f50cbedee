/*
 * Lists orders that can be invoiced. A tap on a row or on its check button flips that order's
 * chooseTag, redraws the list and adds up userpay over every selected order. The total goes to the
 * optional listener, paired with a state computed against maxMoney.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.intface.InvoiceOrderInterFace;
import com.brivivik.weimao.model.InvoiceOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 按订单开票的订单列表：点击一行选中/取消（chooseTag 1/0），每次变化把选中订单金额之和
 * 回调给InvoiceOrderInterFace；合计超过可开票金额时状态为STATE_OVER（18），否则STATE_OK（17）。
 */
public class InvoiceOrderAdapter extends BaseAdapter {

	public static final int STATE_OK = 17;
	public static final int STATE_OVER = 18;

	Context context;
	List<InvoiceOrder> list;
	InvoiceOrderInterFace changeListener;
	/**
	 * Stays 0 until setMaxMoney is called, so any positive selection made before then reports
	 * STATE_OVER.
	 */
	double maxMoney = 0;

	public InvoiceOrderAdapter(Context context, List<InvoiceOrder> list) {
		this.context = context;
		this.list = list;
	}

	public void setChangeListener(InvoiceOrderInterFace changeListener) {
		this.changeListener = changeListener;
	}

	public void setMaxMoney(double maxMoney) {
		this.maxMoney = maxMoney;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_order, null);
			holder = new OrderHolder();
			holder.check = (Button) convertView.findViewById(R.id.invoice_order_choose);
			holder.tvOrderid = (TextView) convertView.findViewById(R.id.invoice_order_id);
			holder.tvTime = (TextView) convertView.findViewById(R.id.invoice_order_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.invoice_order_money);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		InvoiceOrder order = list.get(position);
		holder.tvOrderid.setText("订单号：" + order.getOrderid());
		// time为秒级时间戳
		holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getTime() * 1000L)));
		holder.tvMoney.setText("￥" + order.getUserpay());
		holder.check.setBackgroundResource(order.getChooseTag() == 1
				? R.drawable.trade_condition_choose : R.drawable.trade_condition_unchoose);
		// One listener serves both the row and its button, so either tap toggles the same order.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks the order up again at click time by the captured position.
				InvoiceOrder o = list.get(position);
				o.setChooseTag(o.getChooseTag() == 1 ? 0 : 1);
				notifyDataSetChanged();
				// The total is rebuilt from every row on each click instead of being adjusted by
				// one order, so it always matches the current tags.
				double total = 0;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getChooseTag() == 1) {
						total += list.get(i).getUserpay();
					}
				}
				if (changeListener != null) {
					// The comparison is strict: with maxMoney 100, orders of 60 and 40 total 100
					// and give STATE_OK, while 60 and 50 total 110 and give STATE_OVER.
					changeListener.orderStateChange(total > maxMoney ? STATE_OVER : STATE_OK, total);
				}
			}
		};
		convertView.setOnClickListener(click);
		holder.check.setOnClickListener(click);
		return convertView;
	}

	static class OrderHolder {
		Button check;
		TextView tvOrderid;
		TextView tvTime;
		TextView tvMoney;
	}
}
