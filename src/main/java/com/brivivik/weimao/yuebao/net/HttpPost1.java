package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.net.HttpCommon;

/**
 * 月报请求基类：子类用 params 自己拼出地址，setAction 后 doGet1
 */
public abstract class HttpPost1 extends HttpCommon {
	private String action;

	public HttpPost1(Context context) {
		super(context);
	}

	public void setAction(String url) {
		action = url;
	}

	/** 按原样 GET action 地址，不检查回复包装 */
	public boolean doGet1() {
		return httpRequest("GET", action, null, false);
	}
}
