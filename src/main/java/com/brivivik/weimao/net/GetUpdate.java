package com.brivivik.weimao.net;

import android.content.Context;

public class GetUpdate extends HttpGet {

	public GetUpdate(Context context) {
		super(context);
	}
	// 判读是否需要更新
	public boolean getUpdate(){
		boolean isok=false;
		isok=doSubmit();
		return isok;
	}
	@Override
	public String getBaseWebPath() {
		return "https://app.my118.com/util/version?";
	}
}
