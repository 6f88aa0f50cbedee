/*
 * Logs in by phone and password, optionally linking a third-party openid, and on success stores
 * the returned token and profile in UserToken. saveLogin is shared with registration and openid
 * login.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.util.UserToken;

import org.json.JSONObject;

/**
 * 手机号密码登录（可同时关联第三方账号）
 */
public class UserLogin extends HttpPost {

	public UserLogin(Context context) {
		super(context);
	}

	public boolean doLogin(String user, String pwd) {
		addParam("user", user);
		addParam("pwd", pwd);
		return submitLogin(user, pwd);
	}

	/**
	 * 登录并关联第三方账号 type: 1 微信, 4 海关信息网
	 */
	public boolean doOtherLogin(String type, String user, String pwd, String openid) {
		addParam("user", user);
		addParam("pwd", pwd);
		addParam("type", type);
		addParam("openid", openid);
		return submitLogin(user, pwd);
	}

	private boolean submitLogin(String user, String pwd) {
		if (!doSubmit())
			return false;
		// A passing code check with no usable token in data is turned into a format error.
		if (saveLogin(getData(), user, pwd))
			return true;
		setError(Errors.SERVER_REPLY_FORMAT_ERROR);
		return false;
	}

	/**
	 * 保存登录信息（token, mobilephone, email, promocode）并记住，UserToken.loadPref 可读回
	 */
	static boolean saveLogin(Object data, String user, String pwd) {
		// Anything other than a JSONObject with a non-empty token is rejected before UserToken is
		// touched, so a bad reply leaves the stored login unchanged.
		if (!(data instanceof JSONObject) || ((JSONObject) data).optString("token", "").length() == 0)
			return false;
		JSONObject job = (JSONObject) data;
		String phone = job.optString("mobilephone", user == null ? "" : user);
		// With a null user, as from openid login, the stored user name is data's mobilephone, or
		// empty when data has none, and the stored password is empty.
		UserToken.setUserName(user == null ? phone : user);
		UserToken.setUserPassWord(pwd == null ? "" : pwd);
		UserToken.setMobilephone(phone);
		UserToken.setToken(job.optString("token"));
		UserToken.setEmail(job.optString("email", ""));
		UserToken.setPromocode(job.optString("promocode", ""));
		UserToken.setSavePassword(true);
		UserToken.setAutoLogin(true);
		UserToken.setStatus(UserToken.StatusAuth);
		UserToken.rememberPref();
		return true;
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/user/login";
	}
}
