/*
 * Posts with no parameters to read the user's query counts and returns the whole reply as JSON for
 * the caller to read, or null when the submit fails or the reply is not JSON.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 获取查询次数
 * 
 * 
 */
public class GetQueryTimes extends HttpPost {

	Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GetQueryTimes(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 获取查询次数
	 */
	public JSONObject getTimes() {
		JSONObject jsonObject = null;
		boolean isok = doSubmit();
		if (isok) {
			try {
				jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/Tradeinquery/getAllInquiryTimes";
	}

}
