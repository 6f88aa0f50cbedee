/*
 * Queries import or export trade figures by year, goods code, origin and destination through a
 * checked POST to UNdata/query. reloveData then turns data.list into GlobalTradeInfo rows, keeping
 * every value as a string.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.GlobalTradeInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 环球贸易通查询
 */
public class SubmitGlobal extends HttpPost {

	public SubmitGlobal(Context context) {
		super(context);
	}

	/** type: 1 进口, 2 出口。失败或回复不是 JSON 时返回 null */
	public JSONObject submitData(String type, String year, String hscode, String origin, String destination) {
		JSONObject jsonObject = null;
		addParam("type", type);
		addParam("year", year);
		addParam("hscode", hscode);
		addParam("origin", origin);
		addParam("destination", destination);
		if (doSubmit()) {
			try {
				jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/** 清空后填入 data.list；解析出错时保留已解析的条目 */
	public void reloveData(JSONObject jsonObject, List<GlobalTradeInfo> list) {
		list.clear();
		try {
			// A null jsonObject, as a failed submitData returns, throws here and leaves the list
			// empty after the clear.
			JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job = jsonArray.getJSONObject(i);
				GlobalTradeInfo info = new GlobalTradeInfo();
				// code is required for each row. The other fields fall back to empty strings, so a
				// row missing only its name or money is still added.
				info.setCommudityCode(job.getString("code"));
				info.setCommundityName(job.optString("name"));
				info.setMoney(job.optString("money"));
				info.setMoneyUnit(job.optString("moneyunit"));
				info.setTradeNum(job.optString("num"));
				info.setTradeUnit(job.optString("unit"));
				info.setCurrency(job.optString("currency"));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/UNdata/query";
	}
}
