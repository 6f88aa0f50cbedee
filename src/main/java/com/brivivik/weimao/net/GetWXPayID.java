/*
 * Requests payment parameters by POST and reads fields from the JSON reply. getPayid sends the
 * order body, trade number and notify URL and returns the parsed reply or null; the other methods
 * then read from its "data" object into a WxPayInfo or a string.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.WxPayInfo;

import org.json.JSONObject;

public class GetWXPayID extends HttpPost {
	Context context;

	public GetWXPayID(Context context) {
		super(context);
		this.context = context;
	}

	public JSONObject getPayid(String body, String outTradeNo, String url) {
		JSONObject jsonObject=null;
		this.addParam("body", body);
		this.addParam("out_trade_no", outTradeNo);
		this.addParam("notify_url", url);
		boolean ok = doSubmit();
		if (ok) {
			try {
				jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return jsonObject;

	}
	/**
	 * Every field is read before any setter runs, so one missing key throws and leaves payInfo
	 * unchanged.
	 */
	public void getPayInfo(JSONObject jsonObject, WxPayInfo payInfo) {
		try {
			JSONObject jsonObject1 = jsonObject.getJSONObject("data");
			String appid = jsonObject1.getString("appid");
			String noncestr = jsonObject1.getString("noncestr");
			String packageName = jsonObject1.getString("package");
			String partnerid = jsonObject1.getString("partnerid");
			String prepayid = jsonObject1.getString("prepayid");
			String timestamp = jsonObject1.getString("timestamp");
			String sign = jsonObject1.getString("sign");
			payInfo.setAppid(appid);
			payInfo.setSign(sign);
			payInfo.setNoncestr(noncestr);
			payInfo.setPackageName(packageName);
			payInfo.setPartnerid(partnerid);
			payInfo.setTimestamp(timestamp);
			payInfo.setPrepayid(prepayid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Reads prepay_id, not the prepayid key used by getPayInfo; returns an empty string when data
	 * or the key is missing.
	 */
	public String getPayID(JSONObject jsonObject) {
		String payid="";
		try {
			JSONObject jsonObject1 = jsonObject.getJSONObject("data");
			payid=jsonObject1.getString("prepay_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payid;
	}
	
	public String getPaySign(JSONObject jsonObject) {
		String sign="";
		try {
			JSONObject jsonObject1 = jsonObject.getJSONObject("data");
			sign=jsonObject1.getString("sign");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
	@Override
	public String getBaseWebPath() {
		// The path is the base class path with this endpoint appended.
		return super.getBaseWebPath() +"/Servercallback/getWechatPrepayParam";
	}
}
