/*
 * Asks the server for the user's remaining free-use count and returns the data.count field of the
 * reply.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 
* <p>Title:GetFreeTimes.java</p>
* <p>Description: 获取用户剩余免费次数</p>
 */
public class GetFreeTimes extends HttpPost{
	
	Context context;
	public GetFreeTimes(Context context) {
		super(context);
		this.context = context;
	}
	
	public int getTimes(){
		
		boolean isok = doSubmit();
		// -1 is kept when the submit fails or data.count cannot be read, so callers can tell an
		// unknown count from a real zero.
		int time = -1;
		if(isok){  
			try{
				JSONObject job = new JSONObject(getServerReply());
				JSONObject job2 = job.getJSONObject("data");
				time = job2.getInt("count");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return time;
	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath()+"/Freecoupons/getFreecounponsCount";
	}
}
