/*
 * Sends a registration check for a phone number, passed as the user parameter, and returns whether
 * the submit succeeded.
 */
package com.brivivik.weimao.net;

import android.content.Context;

public class GetRegisterCode extends HttpGet {
	Context mContext;

	public GetRegisterCode(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public String getBaseWebPath() {
		return "https://app.tradedata.example/user/registercheck?";
	}

	public boolean doActivite(String phoneNumber) {
		addParam("user", phoneNumber);
		return doSubmit();
	}
}
