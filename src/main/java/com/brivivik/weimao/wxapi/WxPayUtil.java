/*
 * Copies each prepay field of WxPayInfo one to one into a PayReq and sends it through IWXAPI;
 * sendPayReq returns before the payment finishes.
 */
package com.brivivik.weimao.wxapi;

import android.content.Context;

import com.brivivik.weimao.model.WxPayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：服务端预支付参数 → PayReq。结果由 WXPayEntryActivity 以 "wx_return" 广播。
 */
public class WxPayUtil {
	private IWXAPI api;

	public WxPayUtil(Context context) {
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
	}

	public void sendPayReq(WxPayInfo info) {
		// Registers on every send, using the app id from the server data rather than the one used
		// to create api.
		api.registerApp(info.getAppid());
		PayReq req = new PayReq();
		req.appId = info.getAppid();
		req.partnerId = info.getPartnerid();
		req.prepayId = info.getPrepayid();
		req.packageValue = info.getPackageName();
		req.nonceStr = info.getNoncestr();
		req.timeStamp = info.getTimestamp();
		req.sign = info.getSign();
		api.sendReq(req);
	}
}
