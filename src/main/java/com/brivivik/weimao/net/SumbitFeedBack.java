/*
 * Posts feedback text to user/feedback with the reply wrapper checked and returns the full reply
 * object when the submission succeeds.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 提交意见反馈
 */
public class SumbitFeedBack extends HttpPost {

	public SumbitFeedBack(Context context) {
		super(context);
	}

	/** 失败或回复不是 JSON 时返回 null */
	public JSONObject submitData(String content) {
		JSONObject jsonObject = null;
		addParam("content", content);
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
		return super.getBaseWebPath() + "/user/feedback";
	}
}
