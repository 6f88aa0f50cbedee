/*
 * Submits a custom data request to CustomizingInquiry/submit, sending the content under the name
 * params, and returns the full reply object when the checked POST succeeds.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 提交定制数据申请
 */
public class SubmitCustomizing extends HttpPost {

	public SubmitCustomizing(Context context) {
		super(context);
	}

	/**
	 * type: 1 按条件定制（params 为条件串）, 2 自由定制（params 为描述）。失败或回复不是 JSON 时返回 null
	 */
	public JSONObject doSubmit(String content, String phone, String email, String type) {
		JSONObject jsonObject = null;
		addParam("params", content);
		addParam("phone", phone);
		addParam("email", email);
		addParam("type", type);
		// The call with no arguments resolves to the inherited HttpPost.doSubmit, not to this
		// overload, so there is no recursion.
		if (doSubmit()) {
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
		return super.getBaseWebPath() + "/CustomizingInquiry/submit";
	}
}
