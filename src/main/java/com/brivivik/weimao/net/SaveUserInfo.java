/*
 * Posts email, real name, company name and address to user/saveinfo and returns whether the
 * checked reply succeeded.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * 保存个人资料
 */
public class SaveUserInfo extends HttpPost {

	public SaveUserInfo(Context context) {
		super(context);
	}

	public boolean doSave(String email, String realname, String companyname, String address) {
		addParam("email", email);
		addParam("realname", realname);
		addParam("companyname", companyname);
		addParam("address", address);
		return doSubmit();
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/user/saveinfo";
	}
}
