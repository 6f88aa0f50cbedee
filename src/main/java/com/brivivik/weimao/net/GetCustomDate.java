/*
 * Fetches the allowed reservation date range. getTime submits with no parameters and returns the
 * parsed reply, or null if the submit fails or the reply is not JSON.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 
 * 获取预约时间范围
 */
public class GetCustomDate extends HttpPost {

	Context context;

	public GetCustomDate(Context context) {
		super(context);
		this.context = context;
	}

	public JSONObject getTime() {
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
		return super.getBaseWebPath() + "/NoLoginBusiness/getDateRange";
	}
}
