/*
 * Loads the banner JSON either from the server, saving each reply to the "WM_Banner" cache, or
 * from that cache alone, and turns its "data.list" array into BannerInfo entries held in lists.
 * Callers first get a JSONObject from getViewPagerList or getViewPagerListFormLoacl, then pass it
 * to parseBannnerList, and only then read entries through the index getters and getCount. The
 * request itself and the error slot come from the GetBanner superclass.
 */
package com.brivivik.weimao.datasource;

import android.content.Context;
import android.util.Log;

import com.brivivik.weimao.cache.CacheBanner;
import com.brivivik.weimao.model.BannerInfo;
import com.brivivik.weimao.net.Errors;
import com.brivivik.weimao.net.GetBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 读取滚动图片信息的json数据
 *
 */
public class GetBannerDatasource extends GetBanner {

    //保存图片信息的列表
    public  List<BannerInfo> lists = new ArrayList<BannerInfo>();

    Context mContext;
 
    public GetBannerDatasource(Context context) {
		super(context);
    	mContext = context;
    	
    }

    /**
     * An index outside 0..size-1 gives "" instead of throwing; with three banners, index 3 or -1
     * returns "". The other getters below follow the same rule.
     */
    public String getImageUrl(int index) {
    	
    	if ((index >= 0) && (index < this.lists.size()))
    		return lists.get(index).getImageUrl();
    	else
    		return "";
    }
     
    public String getSiteUrl(int index){
    	
    	if ((index >= 0) && (index < this.lists.size()))
    		return lists.get(index).getSiteUrl();
    	else
    		return "";
    }
     
    public String getDescription(int index){

    	if ((index >= 0) && (index < this.lists.size()))
    		 return  lists.get(index).getDescription();
    	else
    		return "";
    }

    public String getType(int index){
    	 
    	if ((index >= 0) && (index < this.lists.size()))
    		 return  lists.get(index).getType();
    	else
    		return "";
    }

    public String getPayload(int index){
    	 
    	if ((index >= 0) && (index < this.lists.size()))
    		 return  lists.get(index).getPayload();
    	else
    		return "";
    }
    
    
    /**
     * This is zero before any parse and after a failed one, because parseBannnerList clears the
     * list before it checks the reply.
     */
    public int getCount(){
    	return  this.lists.size();
    }

    public JSONObject getViewPagerList(){
    	
    	JSONObject jsonObject = null;
    	CacheBanner cache = new CacheBanner(mContext, "WM_Banner");
         
         try {
        	 // A reply is cached only when the request succeeds, and it is written before it is
        	 // parsed, so text that is not valid JSON is still stored. Null comes back for a
        	 // failed request or a JSONException.
        	 if (doGetImageLists()) {
        		 String data = getServerReply();
        		 cache.WriteContent(data);
        		 Log.d("网络", data);
        		 jsonObject = new JSONObject(data);
        	 }
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
         
		 return jsonObject;
    }
    
     
    public JSONObject getViewPagerListFormLoacl(){
    
    	JSONObject jsonObject = null;
		// The third argument, Integer.MAX_VALUE, is passed only on this read path.
		CacheBanner cache = new CacheBanner(mContext, "WM_Banner",Integer.MAX_VALUE);
		 // A null path means nothing can be read, so the method returns null without parsing.
		 if (cache.getFilePath() != null) { 
			 try {
	        	 String data =  cache.ReadContent();
				jsonObject = new JSONObject(data); 
					
			 }  catch (Exception e) {
					jsonObject = null;
					e.printStackTrace();
		     }

		 }
		 
		 return jsonObject;
    }
    
   
    public boolean parseBannnerList(JSONObject doc) {
    	
    	this.lists.clear();
    	boolean parseDone = true;
    	 
		// A missing "data" object or "list" array sets SERVER_REPLY_FORMAT_ERROR and returns
		// false, and the list stays empty.
		JSONObject dataObject = doc.optJSONObject("data");
		JSONArray list = dataObject != null ? dataObject.optJSONArray("list") : null;
		if (list == null) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
			parseDone = false;
		} else {
			for(int i = 0; i < list.length(); i++) {
				JSONObject objNode = list.optJSONObject(i);
				// Entries that are not objects are skipped, so a four-element array holding one
				// string yields three banners.
				if (objNode != null) {
					String imageUrl = objNode.optString("pic", "");
					String siteUrl = objNode.optString("url", "");
					String description = objNode.optString("memo", "");
					// Type falls back to "1" when the key is absent, while every other field falls
					// back to "".
					String type = objNode.optString("type", "1");
					String payload = objNode.optString("payload","");
					
					BannerInfo info = new BannerInfo(); 
					info.setImageUrl(imageUrl);
					info.setSiteUrl(siteUrl);
					info.setDescription(description);
					info.setType(type);
					info.setPayload(payload);
					lists.add(info);
				}
			}
		}
		 
		return parseDone;
    }
 
}
