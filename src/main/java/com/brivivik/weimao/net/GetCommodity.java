/*
 * Looks up goods tax codes and categories by keyword. getCommodity adds the key parameter, submits
 * and parses the reply. Two resolvers then turn data.list into either a flat list or a
 * parent-to-children map of CommonInfo. Both resolvers clear their output first and stop at the
 * first malformed entry, keeping what was already added.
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
 * 根据关键字获取商品税号|商品分类
 */
public class GetCommodity extends HttpGet {
	private Context context;

	public GetCommodity(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Returns null if the submit fails or the reply is not JSON.
	 */
	public JSONObject getCommodity(String key) {
		addParam("key", key);
		JSONObject result = null;
		if (doSubmit()) {
			try {
				result = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public String getBaseWebPath() {
		return "https://app.service-host.example/Category/gethscode";
	}

	/**
	 * Only entries that carry a children array go into the map. Entries without one are read but
	 * then skipped.
	 */
	public void resolveDataHome(JSONObject job,
			Map<CommonInfo, List<CommonInfo>> map) {
		if (map.size() > 0) {
			map.clear();
		}

		try {
			JSONObject jobdata = job.getJSONObject("data");
			JSONArray jsonArray = jobdata.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job1 = jsonArray.optJSONObject(i);
				String id = job1.getString("id");
				String text = job1.optString("text");
				// haschildren defaults to 0 when the key is absent, and optInt also yields 0 for a
				// value it cannot convert.
				int haschildren = 0;
				if (job1.has("haschildren")) {
					haschildren = job1.optInt("haschildren");
				}
				CommonInfo comm = new CommonInfo();
				comm.setId(id);
				comm.setName(text);
				comm.setChildren(haschildren);
				List<CommonInfo> list = new ArrayList<CommonInfo>();
				if(job1.has("children")){
					JSONArray jarray2 = job1.getJSONArray("children");
					for (int j = 0; j < jarray2.length(); j++) {
						JSONObject job2 = jarray2.optJSONObject(j);
						String id1 = job2.getString("id");
						String text1 = job2.optString("text");
						// A child's haschildren is read with getInt, unlike the top level. A
						// missing value therefore throws and ends the whole parse.
						int haschildren1 = job2.getInt("haschildren");
						CommonInfo commlist = new CommonInfo();
						commlist.setChildren(haschildren1);
						commlist.setName(text1);
						commlist.setId(id1);
						list.add(commlist);
					}
					map.put(comm, list);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Flattens only the top level of data.list into the list; any children arrays are ignored.
	 */
	public void resolveData(JSONObject job,List<CommonInfo> list){
		if (list.size() > 0) {
			list.clear();
		}
		try {
			JSONObject jobdata = job.getJSONObject("data");
			JSONArray jsonArray = jobdata.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job1 = jsonArray.optJSONObject(i);
				String id = job1.getString("id");
				String text = job1.optString("text");
				int haschildren = 0;
				if (job1.has("haschildren")) {
					haschildren = job1.optInt("haschildren");
				}
				CommonInfo comm = new CommonInfo();
				comm.setId(id);
				comm.setName(text);
				comm.setChildren(haschildren);
				list.add(comm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
