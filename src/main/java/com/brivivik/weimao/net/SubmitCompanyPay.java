/*
 * Pays an order against the company quota through a checked POST to Enterprisepay/pay and reports
 * only success or failure.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * 企业额度支付订单
 */
public class SubmitCompanyPay extends HttpPost {

	public SubmitCompanyPay(Context context) {
		super(context);
	}

	public boolean submitPay(String orderid) {
		addParam("orderid", orderid);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/Enterprisepay/pay";
	}
}
