/*
 * Runs a GET against the version endpoint and reports only whether the submit succeeded.
 */
package com.brivivik.weimao.net;

import android.content.Context;

public class GetUpdate extends HttpGet {

	public GetUpdate(Context context) {
		super(context);
	}
	// 判读是否需要更新
	public boolean getUpdate(){
		return doSubmit();
	}
	@Override
	public String getBaseWebPath() {
		return "https://app.my118.com/util/version?";
	}
}
