/*
 * Fetches, in one POST with no added parameters, the date range the trade query service allows,
 * returning the parsed JSON reply or null when the submit fails or the reply is not JSON.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

public class GetTradeRankingTime extends HttpPost {
	Context context;
	public GetTradeRankingTime(Context context) {
		super(context);
		this.context=context;
	}
	/**获取可查询的日期范围**/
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
		return "https://app.my118.com/Tradeinquery/getInqueryDateRange";
	}

}
