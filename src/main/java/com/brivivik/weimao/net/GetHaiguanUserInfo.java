/*
 * Exchanges an OAuth access token for the account's login name by calling doGet on a URL built
 * from the token. It returns null unless the reply reports success.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * <p>Description: 用户的基本信息接口</p>
 */
public class GetHaiguanUserInfo extends HttpGet {

	public GetHaiguanUserInfo(Context context){
		super(context);
		this.context = context;
	}
	Context context;
	
	public String getUserInfoByToken(String token){
		String zht_userId = null;
		String getUrl = "https://www.haiguan.info/oauth/userinfo.aspx?client_id=YOUR_CLIENT_ID&Client_secret=YOUR_CLIENT_SECRET&access_token=" + token;
		setBaseWebPath(getUrl);
		doGet();
		try {
			JSONObject reply = new JSONObject(getServerReply());
			// Only a result of "9" counts as success. Any other value, a missing field or an
			// unparseable reply leaves the return value null.
			if(reply.getString("result").equals("9")){
				JSONObject message = reply.getJSONObject("message");
				zht_userId = message.getString("loginuser");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return zht_userId;
	}		
}
