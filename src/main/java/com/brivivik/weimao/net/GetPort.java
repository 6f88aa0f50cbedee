/*
 * Loads zone codes with a GET request and maps each data.list entry to a CommonInfo holding its id
 * and name. doGetPort returns the parsed reply or null, and resolveData then fills the caller's
 * list from it.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPort extends HttpGet{
	Context mContext;
	public GetPort(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * 获取口岸代码
	 * @return
	 */
	public JSONObject doGetPort(){

		JSONObject jsonObject=null;
		// This request goes through doGet rather than doSubmit.
		if (doGet()) {
			try {
				jsonObject =new JSONObject(getServerReply());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	@Override
	public String getBaseWebPath() {
		return "https://app.tradedata.example/util/getzone";
	}

	public boolean resolveData(JSONObject jsonObject, List<CommonInfo> list) {
		// The list is cleared first so it holds only this reply's entries; if parsing fails
		// partway, it keeps the entries read before the failure.
		if (list.size() > 0) {
			list.clear();
		}
		try {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			JSONArray jsonArray = dataObject.getJSONArray("list");
			for(int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject1 = jsonArray.optJSONObject(i);
				CommonInfo commonInfo;
				String id = jsonObject1.getString("id");
				String name = jsonObject1.getString("name");
				commonInfo = new CommonInfo();
				commonInfo.setName(name);
				commonInfo.setId(id);

				list.add(commonInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
