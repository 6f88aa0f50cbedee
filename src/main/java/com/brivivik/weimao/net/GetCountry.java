/*
 * Fetches country lists from two endpoints and flattens them into one list. Each fetch method sets
 * its own base path just before doGet, so the request goes to whichever address was set last.
 * resolveData then turns the grouped reply into one list.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取国别
 */
public class GetCountry extends HttpGet {

	Context mContext;

	public GetCountry(Context context) {
		super(context);
		mContext = context;
	}

	public JSONObject doGetCountry() {
		JSONObject jsonObject = null;
		setBaseWebPath("https://app.service-host.example/util/getcountries");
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

	public JSONObject doGetGlobalCountry() {
		JSONObject jsonObject = null;
		setBaseWebPath("https://app.service-host.example/UNdata/getUNCountries");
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
	 * Each group in data.list has a pinyin index and children, and every child becomes a
	 * CommonInfo tagged with its group's index. For example, groups A and B with two countries
	 * each give four entries.
	 */
	public boolean resolveData(JSONObject job, List<CommonInfo> list) {
		if (list.size() > 0) {
			list.clear();
		}
		try {
			JSONObject data = job.getJSONObject("data");

			JSONArray jsonArray = data.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject job2 = jsonArray.optJSONObject(i);
				String index = job2.getString("pinyin");
				JSONArray jsonArray2 = job2.optJSONArray("children");
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject job3 = jsonArray2.optJSONObject(j);
					String id = job3.getString("id");
					String name = job3.getString("cname");
					String ename = job3.getString("ename");

					CommonInfo comm = new CommonInfo();

					comm.setName(name);
					comm.setId(id);
					comm.setEname(ename);
					comm.setIndex(index);
					list.add(comm);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false whether or not parsing succeeded, so the result carries no success
		// information.
		return false;
	}

}
