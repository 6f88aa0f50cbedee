/*
 * Creates a balance top-up order with a checked POST to Balance/recharge and returns the whole
 * reply. resolveData fills a PayInfo from its data with the same parser SubmitTradeOrder uses.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.PayInfo;

import org.json.JSONObject;

/**
 * 余额充值下单
 */
public class SubmitBalance extends HttpPost {

	public SubmitBalance(Context context) {
		super(context);
	}

	/** payway: 1 支付宝, 2 微信。失败或回复不是 JSON 时返回 null */
	public JSONObject submit(String payway, String money) {
		JSONObject jsonObject = null;
		addParam("payway", payway);
		addParam("money", money);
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
		// A null reply or a missing field stops the parse early, leaving payInfo only partly
		// filled.
		SubmitTradeOrder.resolvePayInfo(jsonObject, payInfo);
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/Balance/recharge";
	}
}
