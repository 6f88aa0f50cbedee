/*
 * Reads the account balance and activity text. getBalance posts and returns the parsed reply.
 * getBalanceNumber(JSONObject) copies both values into fields, and the no-argument getters return
 * whatever the last extraction stored.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 
 * 获取余额以及活动
 */
public class GetBalance extends HttpPost {

	double balance = 0.0;
	String activity = null;
	Context context;

	public GetBalance(Context context) {
		super(context);
		this.context = context;
	}

	public JSONObject getBalance() {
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

	/**
	 * If data or balance is missing, the previous balance is returned, which is 0.0 before any
	 * success. Activity is updated only after balance parses.
	 */
	public double getBalanceNumber(JSONObject jsonObject) {
		try {
			JSONObject data = jsonObject.getJSONObject("data");
			balance = data.getDouble("balance");
			activity = data.getString("activity");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return balance;
	}

	public double getBalanceNumber() {

		return balance;
	}

	public String getBalanceStr() {
		return activity;
	}

	@Override
	public String getBaseWebPath() {

		return "https://app.service-host.example/Balance/balanceinfo";
	}
}
