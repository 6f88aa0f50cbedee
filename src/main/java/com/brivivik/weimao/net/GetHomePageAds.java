/*
 * Fetches the launch-screen advert and returns the first entry of data.list as an Advertising with
 * id, image and url.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.Advertising;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title:GetHomePageAds.java</p>
 * <p>Description: 获取启动页广告的接口</p>
 */
public class GetHomePageAds extends HttpPost{

	public GetHomePageAds(Context context) {
		super(context);
		this.context = context;
	}
	
	Context context;
	
	public Advertising getHomeAds(){
		boolean isok = doSubmit();
		// Created before the request, so the caller gets a non-null object even when the submit or
		// parsing fails, with no setter called.
		Advertising ad = new Advertising();
		if(isok)
		{
			try{
				JSONObject job = new JSONObject(getServerReply());
				JSONArray jsonArray = job.getJSONObject("data").getJSONArray("list");
				// Only index 0 is read. An empty list throws, is caught, and the blank advert is
				// returned.
				JSONObject job1 = jsonArray.getJSONObject(0);
				String id = job1.getString("id");
				String image = job1.getString("img");
				String url = job1.getString("url");
				
				ad.setId(id);
				ad.setImage(image);
				ad.setUrl(url);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		
		return ad;
		
	}
	
	@Override
	public String getBaseWebPath() {
		
		return super.getBaseWebPath()+"/Ads/getWmpushads";
	}


}
