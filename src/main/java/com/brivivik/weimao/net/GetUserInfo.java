/*
 * Posts a user info request and returns only the submit's success flag.
 */
package com.brivivik.weimao.net;

import android.content.Context;

public class GetUserInfo extends HttpPost {

	public GetUserInfo(Context context) {
		super(context);
	}
	public boolean doGetInfo() {
		return doSubmit();

	}
	@Override
	public String getBaseWebPath() {
		return "https://app.my118.com/user/getinfo/";
	}
}
