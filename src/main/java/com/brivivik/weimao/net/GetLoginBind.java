/*
 * Posts to the user/getbind path and turns the reply's data.list into CommonInfo entries, with
 * each entry's id holding that binding's type; a failed request or an unusable reply gives back an
 * empty list.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取当前账号已关联的第三方登录（id 为类型：1 微信，4 海关信息网）
 */
public class GetLoginBind extends HttpPost {

	public GetLoginBind(Context context) {
		super(context);
	}

	/** 从不返回 null，失败时为空列表 */
	public List<CommonInfo> getBind() {
		List<CommonInfo> list = new ArrayList<CommonInfo>();
		if (doSubmit()) {
			try {
				// If data is not a JSONObject, the cast throws here and the catch keeps whatever
				// entries were added before the failure.
				JSONArray jsonArray = ((JSONObject) getData()).getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					CommonInfo info = new CommonInfo();
					info.setId(jsonArray.getJSONObject(i).getString("type"));
					list.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/user/getbind";
	}
}
