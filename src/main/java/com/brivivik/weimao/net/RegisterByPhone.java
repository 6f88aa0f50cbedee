/*
 * Registers an account by phone with a verification code, optionally with third-party account
 * fields, and on success stores the returned login data through UserLogin.saveLogin.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * 手机号注册（可同时关联第三方账号），成功后保存登录信息
 */
public class RegisterByPhone extends HttpPost {

	public RegisterByPhone(Context context) {
		super(context);
	}

	public boolean doRegister(String phone, String pwd, String code, String email) {
		addParam("user", phone);
		addParam("pwd", pwd);
		addParam("code", code);
		addParam("email", email);
		if (!doSubmit())
			return false;
		// A reply whose data lacks an object with a non-empty token counts as failure with a
		// format error, even though the code check passed.
		if (UserLogin.saveLogin(getData(), phone, pwd))
			return true;
		setError(Errors.SERVER_REPLY_FORMAT_ERROR);
		return false;
	}

	public boolean doOtherRegister(String type, String appid, String openid, String phone,
			String pwd, String code, String email) {
		// These are added first and go out in the same request as the phone fields, because
		// doRegister adds its own fields without clearing params.
		addParam("type", type);
		addParam("appid", appid);
		addParam("openid", openid);
		return doRegister(phone, pwd, code, email);
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/user/register";
	}
}
