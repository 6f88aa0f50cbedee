/*
 * Loads a two-level area tree. getArea fetches and parses the reply, and resolveData turns
 * data.list into a map from each top-level area to its list of child entries. The caller passes
 * getArea's result into resolveData, since the two calls do not chain themselves.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取国区
 */
public class GetArea extends HttpGet {
	Context context;

	public GetArea(Context context) {
		super(context);
		this.context = context;
	}

	public JSONObject getArea() {
		JSONObject jsonObject = null;
		boolean isok = doGet();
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
	 * Clears the map, then fills it in reply order. A parse error stops the loop but keeps the
	 * areas already added.
	 */
	public void resolveData(JSONObject jsonObject,
			Map<CommonInfo, List<CommonInfo>> areaMap) {
		if (areaMap.size() > 0) {
			areaMap.clear();
		}
		try {
			JSONObject data = jsonObject.getJSONObject("data");

			JSONArray jsonArray = data.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.optJSONObject(i);
				String areaid = jsonObject2.getString("id");
				String areaName = jsonObject2.getString("name");

				CommonInfo commontInfo = new CommonInfo();
				commontInfo.setName(areaName);
				commontInfo.setId(areaid);
			
				// optJSONArray gives null when children is missing. The length call then throws,
				// and parsing ends at that area.
				JSONArray jsonArray2= jsonObject2.optJSONArray("children");
				List<CommonInfo> stateList = new ArrayList<CommonInfo>();
				for(int j=0;j<jsonArray2.length();j++){
					CommonInfo commonInfo = new CommonInfo();
					JSONObject stateObject = jsonArray2.optJSONObject(j);
					String stateName =stateObject.getString("name");
					String stateid = stateObject.getString("id");
					commonInfo.setId(stateid);
					commonInfo.setName(stateName);
					stateList.add(commonInfo);
				}
				areaMap.put(commontInfo, stateList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseWebPath() {

		return "https://app.service-host.example/util/getarea";
	}

}
