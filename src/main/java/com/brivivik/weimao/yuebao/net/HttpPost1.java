package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.net.HttpCommon;

/**
 * 月报请求基类：子类用 params 自己拼出地址，setAction 后 doGet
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
	public boolean doGet() {
		return httpRequest("GET", action, null, false);
	}

	/** GET url?a=1&b=2 with the params as added (not encoded again), as the subclasses build it; returns the reply */
	protected String getWithParams(String url) {
		StringBuilder sb = new StringBuilder(url);
		for (int i = 0; i < params.size(); i++)
			sb.append(i == 0 ? "?" : "&").append(params.get(i).getName()).append("=").append(params.get(i).getValue());
		setAction(sb.toString());
		doGet();
		return getServerReply();
	}
}
