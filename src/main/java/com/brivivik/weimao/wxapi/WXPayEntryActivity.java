/*
 * Turns SDK payment responses into a broadcast whose type extra holds the response type and whose
 * code extra holds errCode; other response types are ignored. Like the login entry, it passes
 * intents from onCreate and onNewIntent to handleIntent and finishes after every request or
 * response.
 */
package com.brivivik.weimao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调。结果以 "wx_return" 广播：type 5(支付)，code 为 errCode(0 已支付)，result 为提示文字。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		if (!api.handleIntent(getIntent(), this))
			finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this))
			finish();
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("wx_return");
			intent.putExtra("type", resp.getType());
			// Receivers get the raw errCode, so codes other than success and cancel still reach
			// them even though the message only says the payment failed.
			intent.putExtra("code", resp.errCode);
			String text;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK)
				text = "支付成功";
			else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
				text = "支付已取消";
			else
				text = "支付失败";
			intent.putExtra("result", text);
			sendBroadcast(intent);
		}
		finish();
	}
}
