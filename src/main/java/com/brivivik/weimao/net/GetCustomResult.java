/*
 * Requests the detail of one custom-inquiry order by its id. It returns the parsed reply, or null
 * when the submit fails or the reply does not parse, and the endpoint path is appended to the
 * inherited base path.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 
* <p>Title:GetCustomResult.java</p>
* <p>Description: 查询定制的具体结果接口</p>
 */
public class GetCustomResult extends HttpPost{
	
	Context context;
	public GetCustomResult(Context context) {
		super(context);
		this.context = context;
	}

	public JSONObject getDetail(String orderid){
		
		JSONObject job = null;
		this.addParam("orderid", orderid);
		
		boolean isok = doSubmit();
		if(isok){
			try{
				job = new JSONObject(getServerReply());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return job;
	}
	
	@Override
	public String getBaseWebPath() {
		
		return super.getBaseWebPath()+"/CustomizingInquiry/getorderdetail";
	}
}
