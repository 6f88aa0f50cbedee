/*
 * Exchanges WeChat OAuth codes or refresh tokens for a union id, saving the openid and refresh
 * token in shared preferences. Each call points the same GET object at a new URL before doGet, so
 * the reply read afterwards belongs to the latest request.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.util.SharePreferencesUtils;

import org.json.JSONObject;

public class GetWXUnionID extends HttpGet {
	Context context;

	public GetWXUnionID(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Returns null when the reply has errcode or any field is missing; on success the openid and
	 * refresh token are saved before unionid is read.
	 */
	public String getCodeUnionid(String code) {
		String unionid = null;
		setBaseWebPath("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+ code + "&grant_type=authorization_code");
		doGet();
		try {
			JSONObject jsonObject = new JSONObject(getServerReply());
				if (!jsonObject.has("errcode")) {
					String openid = jsonObject.getString("openid");
					String refresh_token = jsonObject.getString("refresh_token");			
					SharePreferencesUtils.getInstance(context).setWeixinAuth(context, openid, refresh_token);
					unionid = jsonObject.getString("unionid");
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unionid;
	}

	/**
	 * Returns "weixin_login_error" when either reply has errcode and null on any exception, so
	 * callers can tell a rejected token from a failed parse. The new refresh token is saved first,
	 * then the user info call's openid is saved with that same token.
	 */
	public String getTokenUnionid(String refresh_token) {
		String unionid=null;
		setBaseWebPath("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token="+ refresh_token);
		doGet();
		try {
			JSONObject jsonObject = new JSONObject(getServerReply());
				if (jsonObject.has("errcode")) {
					unionid = "weixin_login_error";
				} else {
					String openid = jsonObject.getString("openid");
					String newRefresh_token = jsonObject.getString("refresh_token");
					String acc_token = jsonObject.getString("access_token");
					SharePreferencesUtils.getInstance(context).setWeixinAuth(context, openid, newRefresh_token);
					setBaseWebPath("https://api.weixin.qq.com/sns/userinfo?access_token="+ acc_token + "&openid="+ openid);
					doGet();
					JSONObject jsonObject1 = new JSONObject(getServerReply());
					if (jsonObject1.has("errcode")) {
						unionid = "weixin_login_error";
					} else {
						String newopenid = jsonObject1.getString("openid");
						SharePreferencesUtils.getInstance(context).setWeixinAuth(context, newopenid, newRefresh_token);
						unionid = jsonObject1.getString("unionid");
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unionid;
	}

}
