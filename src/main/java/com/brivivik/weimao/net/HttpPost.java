/*
 * Sends its parameters as a form-encoded POST body to getBaseWebPath and checks the reply wrapper.
 */
package com.brivivik.weimao.net;

import android.content.Context;

/**
 * POST 请求：参数以表单 (UTF-8) 提交
 */
public abstract class HttpPost extends HttpCommon {

	public HttpPost(Context context) {
		super(context);
	}

	/** POST 并检查回复包装 */
	public boolean doSubmit() {
		return httpRequest("POST", getBaseWebPath(), encodeParams(), true);
	}
}
