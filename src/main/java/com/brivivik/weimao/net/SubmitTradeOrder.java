/*
 * Submits payment of an order, with an optional coupon, balance use and pay way, through a checked
 * POST to Order/pay and returns the whole reply. Its data is then parsed into PayInfo by a static
 * parser that SubmitBalance also uses.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.PayInfo;

import org.json.JSONObject;

/**
 * 提交订单支付（优惠券、余额、支付方式）
 */
public class SubmitTradeOrder extends HttpPost {

	public SubmitTradeOrder(Context context) {
		super(context);
	}

	/** usebalance: 0/1; payway: 0 无, 1 支付宝, 2 微信。失败或回复不是 JSON 时返回 null */
	public JSONObject submitOrder(String orderid, String couponid, String usebalance, String payway) {
		JSONObject jsonObject = null;
		addParam("orderid", orderid);
		addParam("couponid", couponid);
		addParam("usebalance", usebalance);
		addParam("payway", payway);
		if (doSubmit()) {
			try {
				jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	public void resolveData(JSONObject jsonObject, PayInfo payInfo) {
		resolvePayInfo(jsonObject, payInfo);
	}

	/** data: orderid, paymoney, payid, payway, url */
	static void resolvePayInfo(JSONObject jsonObject, PayInfo payInfo) {
		try {
			// A null reply or a missing data object throws before any setter runs, leaving payInfo
			// unchanged.
			JSONObject data = jsonObject.getJSONObject("data");
			// Each field is required and they are set in this order. For example, a missing
			// paymoney stops the parse after orderid and leaves the later fields as they were.
			payInfo.setOrderid(data.getString("orderid"));
			payInfo.setPayMoney(data.getString("paymoney"));
			payInfo.setPayid(data.getString("payid"));
			payInfo.setPayWay(data.getString("payway"));
			payInfo.setUrl(data.getString("url"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/Order/pay";
	}
}
