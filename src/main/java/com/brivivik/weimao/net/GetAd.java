/*
 * Fetches advertisement data with the inherited doGet and takes the last entry of data.list. It
 * stores that entry's image, link and display flag through SharePreferencesUtils.setAD and returns
 * nothing. On a failed request or a malformed reply, nothing is stored.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.Advertising;
import com.brivivik.weimao.util.SharePreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAd extends HttpGet {

	Context context;

	public GetAd(Context context) {
		super(context);
		this.context = context;
	}

	public void doGetAD() {

		boolean isok = doGet();
		if (isok) {
			try {
				JSONObject jsonObject = new JSONObject(getServerReply());
				JSONArray jsonArray = jsonObject.getJSONObject("data")
						.getJSONArray("list");
				// Only the last element is used. An empty list gives index -1, which throws and is
				// caught below.
				jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
				String img = jsonObject.getString("img");
				String url = jsonObject.getString("url");
				String display = jsonObject.getString("is_display");
				// is_display arrives as a string. Only 1 means displayed, and a non-numeric value
				// throws.
				int isDis = Integer.parseInt(display);
				boolean isDisplay = isDis == 1 ? true : false;
				Advertising advertising = new Advertising();
				advertising.setIsDisplay(isDisplay);
				advertising.setUrl(url);
				advertising.setImage(img);
				SharePreferencesUtils sharePreferencesUtils = SharePreferencesUtils
						.getInstance(context);
				sharePreferencesUtils.setAD(context, advertising);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getBaseWebPath() {

		return super.getBaseWebPath() + "/Ads/getWeimao";
	}

}
