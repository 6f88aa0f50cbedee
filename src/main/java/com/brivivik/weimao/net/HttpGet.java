/*
 * Sends its parameters as a query string on a GET. doSubmit checks the reply wrapper, while doGet
 * only requires HTTP 200.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * GET 请求：参数附加在查询串中
 */
public abstract class HttpGet extends HttpCommon {

	public HttpGet(Context context) {
		super(context);
	}

	/** GET 并检查回复包装 */
	public boolean doSubmit() {
		return httpRequest("GET", urlWithParams(getBaseWebPath()), null, true);
	}

	/** 普通 GET（第三方接口），不检查回复包装 */
	public boolean doGet() {
		return httpRequest("GET", urlWithParams(getBaseWebPath()), null, false);
	}
}
