/*
 * Links a third-party openid of the given type to the logged-in account through a checked POST to
 * user/bind and returns whether it succeeded.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * 当前账号关联第三方登录
 */
public class SubmitLoginBind extends HttpPost {

	public SubmitLoginBind(Context context) {
		super(context);
	}

	public boolean doLoginBind(String openid, String type) {
		addParam("openid", openid);
		addParam("type", type);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/user/bind";
	}
}
