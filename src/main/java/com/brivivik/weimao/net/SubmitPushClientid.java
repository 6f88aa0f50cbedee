/*
 * Registers the push clientid for the current account through a checked POST to user/pushclientid
 * and returns whether it succeeded.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * 提交推送 clientid
 */
public class SubmitPushClientid extends HttpPost {

	public SubmitPushClientid(Context context) {
		super(context);
	}

	public boolean dosubmit(String clientid) {
		addParam("clientid", clientid);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/user/pushclientid";
	}
}
