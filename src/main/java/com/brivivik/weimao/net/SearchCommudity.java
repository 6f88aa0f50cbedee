/*
 * Searches goods by keyword with a checked GET to Category/searchhscode and hands back the whole
 * reply object. resvoleData then turns its data.list into CommonInfo id and name pairs.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按关键字（编码或名称）搜索商品
 */
public class SearchCommudity extends HttpGet {

	public SearchCommudity(Context context) {
		super(context);
	}

	/** 失败或回复不是 JSON 时返回 null */
	public JSONObject search(String key) {
		JSONObject jsonObject = null;
		addParam("key", key);
		if (doSubmit()) {
			try {
				// Re-parses the raw reply instead of using getData, so the caller gets the full
				// wrapper including code and message.
				jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/** 清空后填入 data.list；解析出错时保留已解析的条目 */
	public void resvoleData(JSONObject jsonObject, List<CommonInfo> list) {
		list.clear();
		try {
			JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job = jsonArray.getJSONObject(i);
				CommonInfo info = new CommonInfo();
				// id is required, and a missing one ends the loop. text is optional and becomes an
				// empty string.
				info.setId(job.getString("id"));
				info.setName(job.optString("text"));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/Category/searchhscode";
	}
}
