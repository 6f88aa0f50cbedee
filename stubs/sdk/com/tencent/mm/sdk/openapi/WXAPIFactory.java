// Stand-in for the WeChat SDK (com.tencent.mm.sdk): no WeChat here; this client plays both the SDK and the
// WeChat app. It reports WeChat as installed and answers each request the way WeChat would, by starting the
// app's <package>.wxapi entry activity with the answer in the intent (read back by handleIntent):
//  - SendAuth.Req (sign-in): SendAuth.Resp ERR_OK with a generated code "wxu<16 hex>_<12 hex>"; the part
//    before '_' names this install's WeChat user (kept in prefs "wx_standin"), the rest is new each time.
//  - SendMessageToWX.Req (share): SendMessageToWX.Resp ERR_SENT_FAILED, as nothing can be sent anywhere.
//  - PayReq (pay): PayResp ERR_USER_CANCEL to <package>.wxapi.WXPayEntryActivity: never paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context);
	}

	static final String TYPE = "_wxapi_command_type", ERRCODE = "_wxapi_baseresp_errcode",
			CODE = "_wxapi_sendauth_resp_token";

	private static final class StandInApi implements IWXAPI {
		final Context context;

		StandInApi(Context context) {
			Context app = context.getApplicationContext();
			this.context = app != null ? app : context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		public boolean isWXAppInstalled() {
			return true;
		}

		public boolean isWXAppSupportAPI() {
			return true;
		}

		public boolean sendReq(BaseReq req) {
			Bundle b = new Bundle();
			b.putInt(TYPE, req.getType());
			String entry = ".wxapi.WXEntryActivity";
			if (req instanceof SendAuth.Req) {
				b.putInt(ERRCODE, BaseResp.ErrCode.ERR_OK);
				b.putString(CODE, userId() + "_" + hex().substring(0, 12));
			} else if (req instanceof SendMessageToWX.Req) {
				b.putInt(ERRCODE, BaseResp.ErrCode.ERR_SENT_FAILED);
			} else if (req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				b.putInt(ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				entry = ".wxapi.WXPayEntryActivity";
			} else {
				return false;
			}
			Intent intent = new Intent().setClassName(context, context.getPackageName() + entry);
			intent.putExtras(b).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(TYPE))
				return false;
			BaseResp resp;
			switch (intent.getIntExtra(TYPE, 0)) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(CODE);
				resp = auth;
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				resp = new SendMessageToWX.Resp();
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				resp = new PayResp();
				break;
			default:
				return false;
			}
			resp.errCode = intent.getIntExtra(ERRCODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}

		private String userId() {
			SharedPreferences p = context.getSharedPreferences("wx_standin", Context.MODE_PRIVATE);
			String id = p.getString("user", null);
			if (id == null) {
				id = "wxu" + hex().substring(0, 16);
				p.edit().putString("user", id).apply();
			}
			return id;
		}

		private static String hex() {
			return UUID.randomUUID().toString().replace("-", "");
		}
	}
}
