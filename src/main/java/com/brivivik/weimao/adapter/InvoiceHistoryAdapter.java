/*
 * List adapter for past invoice requests. Each recycled row is filled from one Invoice, with the
 * type and status codes mapped to labels. setData swaps the list but leaves redrawing to the
 * caller.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.Invoice;

import java.util.List;

/**
 * 开票历史：抬头、金额、开票方式（1按订单，2按金额）、申请时间和状态；
 * 状态为1（已寄出）时显示快递公司和单号。
 */
public class InvoiceHistoryAdapter extends BaseAdapter {

	Context context;
	List<Invoice> list;

	public InvoiceHistoryAdapter(Context context, List<Invoice> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces only the list reference; call notifyDataSetChanged afterwards.
	 */
	public void setData(List<Invoice> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_history, null);
			holder = new HistoryHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.invoice_history_title);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.invoice_history_money);
			holder.tvType = (TextView) convertView.findViewById(R.id.invoice_history_type);
			holder.tvTime = (TextView) convertView.findViewById(R.id.invoice_history_time);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.invoice_history_status);
			holder.tvExpress = (TextView) convertView.findViewById(R.id.invoice_history_express);
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}
		Invoice invoice = list.get(position);
		holder.tvTitle.setText(invoice.getTitle());
		// The amount gets a "￥" prefix and no formatting of its own.
		holder.tvMoney.setText("￥" + invoice.getMoney());
		// Only type 1 maps to the order label; any other value, not just 2, shows the amount
		// label.
		holder.tvType.setText(context.getResources().getString(
				invoice.getType() == 1 ? R.string.invoice_type_order : R.string.invoice_type_money));
		holder.tvTime.setText(invoice.getCreatetime());
		// Any status other than 1 reads "处理中" (processing).
		if (invoice.getStatus() == 1) {
			holder.tvStatus.setText("已寄出");
			// Visibility is set in both branches because a recycled row may still show the courier
			// line from a shipped invoice.
			holder.tvExpress.setVisibility(View.VISIBLE);
			// The courier name and tracking number are joined by two spaces.
			holder.tvExpress.setText(invoice.getExpress() + "  " + invoice.getExpressNum());
		} else {
			holder.tvStatus.setText("处理中");
			holder.tvExpress.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class HistoryHolder {
		TextView tvTitle;
		TextView tvMoney;
		TextView tvType;
		TextView tvTime;
		TextView tvStatus;
		TextView tvExpress;
	}
}
