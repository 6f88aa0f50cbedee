/*
 * Posts the phone, the verification code and the new password to user/resetpwd. The boolean
 * reflects the checked reply, and any login data is left in getData for the caller.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * 找回密码：验证码重置密码，data 中返回登录信息（由调用者解析）
 */
public class ResetPassword extends HttpPost {

	public ResetPassword(Context context) {
		super(context);
	}

	public boolean doChangepassword(String phone, String code, String pwd) {
		addParam("user", phone);
		addParam("code", code);
		addParam("pwd", pwd);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/user/resetpwd";
	}
}
