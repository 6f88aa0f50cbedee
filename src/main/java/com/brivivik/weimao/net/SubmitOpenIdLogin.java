/*
 * Logs in with a third-party openid by posting appid, type and openid to user/openidlogin and
 * returns the raw reply. isResolveLoginOk then decides whether that reply is a usable login.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 第三方账号（openid）登录
 */
public class SubmitOpenIdLogin extends HttpPost {

	public SubmitOpenIdLogin(Context context) {
		super(context);
	}

	/**
	 * 返回服务器回复（包括未关联时的拒绝回复），网络失败或回复不是 JSON 时返回 null
	 */
	public JSONObject doLogin(String appType, int type, String openid) {
		JSONObject jsonObject = null;
		addParam("appid", appType);
		addParam("type", String.valueOf(type));
		addParam("openid", openid);
		// The result is ignored because a refusal reply is still wanted. After a network error
		// serverReply is empty, so the parse below throws and null is returned.
		doSubmit();
		try {
			jsonObject = new JSONObject(getServerReply());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/** 已关联时保存登录信息并返回 true */
	public boolean isResolveLoginOk(JSONObject jsonObject) {
		// Requires code 0 and a data object with a non-empty token. saveLogin gets a null user and
		// password, so the stored user name becomes data's mobilephone.
		return jsonObject.optInt("code", -1) == 0
				&& UserLogin.saveLogin(jsonObject.optJSONObject("data"), null, null);
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/user/openidlogin";
	}
}
