/*
 * Requests an invoice by amount or by orders through a checked POST to invoice/submit, adding the
 * receiver's name, address and phone when a receiver is given.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.ReceiverInfo;

/**
 * 申请开票（按金额或按订单）
 */
public class SubmitInvoice extends HttpPost {

	public SubmitInvoice(Context context) {
		super(context);
	}

	/** orders: 按订单开票时的订单集合，按金额开票时为空 */
	public boolean dosubmit(String type, String money, String title, String orders, ReceiverInfo receiver) {
		addParam("type", type);
		addParam("money", money);
		addParam("title", title);
		addParam("orders", orders);
		// Without a receiver, these three fields are not sent at all rather than sent empty.
		if (receiver != null) {
			addParam("name", receiver.getName());
			addParam("address", receiver.getAddress());
			addParam("tel", receiver.getPhone());
		}
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/invoice/submit";
	}
}
