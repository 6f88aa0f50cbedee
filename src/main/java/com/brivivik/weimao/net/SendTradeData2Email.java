/*
 * Asks the server, through a checked POST to Tradeinquery/sendemail, to mail an order's query
 * result to the given address. It returns the whole reply object so the caller can read its code
 * and message.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 把已支付订单的查询结果发送到邮箱
 */
public class SendTradeData2Email extends HttpPost {

	public SendTradeData2Email(Context context) {
		super(context);
	}

	/** 失败或回复不是 JSON 时返回 null */
	public JSONObject sendEmail(String email, String orderid) {
		JSONObject jsonObject = null;
		addParam("email", email);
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
		return super.getBaseWebPath() + "/Tradeinquery/sendemail";
	}
}
