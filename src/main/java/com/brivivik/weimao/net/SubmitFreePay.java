/*
 * Pays an order with a free query coupon through a checked POST to Freecoupons/usefreecoupon,
 * returning the whole reply so the caller can read its code, message and data.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 使用免费查询次数支付订单
 */
public class SubmitFreePay extends HttpPost {

	public SubmitFreePay(Context context) {
		super(context);
	}

	/** 失败或回复不是 JSON 时返回 null */
	public JSONObject dosubmitFree(String orderid) {
		JSONObject jsonObject = null;
		addParam("orderid", orderid);
		if (doSubmit()) {
			try {
				jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/Freecoupons/usefreecoupon";
	}
}
