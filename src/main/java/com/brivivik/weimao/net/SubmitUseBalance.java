/*
 * Settles a payid from balance by posting to the address given through setUrl, or to
 * Balance/usebalance when none is set, and returns the whole reply on success.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 余额（或优惠券）付清订单：提交到下单时服务器给出的地址
 */
public class SubmitUseBalance extends HttpPost {

	private String url;

	public SubmitUseBalance(Context context) {
		super(context);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 失败或回复不是 JSON 时返回 null */
	public JSONObject doSubmitBalance(String payid) {
		JSONObject jsonObject = null;
		addParam("payid", payid);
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
		// A set url is used whole, without the server root. httpRequest still swaps its scheme and
		// host when the weimao.server property is set.
		if (url != null && url.length() > 0)
			return url;
		return super.getBaseWebPath() + "/Balance/usebalance";
	}
}
