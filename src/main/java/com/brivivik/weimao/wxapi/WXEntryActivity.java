/*
 * Receives results that the SDK delivers to this activity. onCreate and onNewIntent pass the
 * intent to IWXAPI.handleIntent with this as handler. The activity finishes when the intent is not
 * handled, or once a request or response is processed. Auth responses are broadcast; every other
 * response type only shows a toast.
 */
package com.brivivik.weimao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调(登录、分享)。登录结果以 "weixin_login" 广播：成功带 code，否则带 result(提示文字)。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		// With no layout of its own, the activity closes at once on an intent it cannot handle.
		if (!api.handleIntent(getIntent(), this))
			finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery.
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
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			Intent intent = new Intent("weixin_login");
			// Success carries only code and every other outcome only result, so receivers can tell
			// them apart by which extra is present.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK)
				intent.putExtra("code", ((SendAuth.Resp) resp).code);
			else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
				intent.putExtra("result", "取消登录");
			else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED)
				intent.putExtra("result", "拒绝授权");
			else
				intent.putExtra("result", "登录失败");
			sendBroadcast(intent);
		} else {
			String text;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK)
				text = "分享成功";
			else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
				text = "分享取消";
			else
				text = "分享失败";
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
