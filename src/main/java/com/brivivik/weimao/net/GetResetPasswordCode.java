/*
 * Requests a password-reset code for a phone number, passed as the user parameter, and returns
 * whether the submit succeeded.
 */
package com.brivivik.weimao.net;

import android.content.Context;

public class GetResetPasswordCode extends HttpGet {
	Context mContext;

	public GetResetPasswordCode(Context context) {
		super(context);
		this.mContext = context;
	}

	public boolean doGetActiveCode(String phoneNumber) {
		addParam("user", phoneNumber);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return "https://app.tradedata.example/user/findpwd?";
	}

}
