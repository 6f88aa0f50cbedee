/*
 * Submits a monthly-settlement change. The type and id go in as parameters, and the reply is
 * parsed into a JSONObject.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 
 * 提交月结订单
 */
public class CommitMonthlyList  extends HttpPost {
	Context context;  

	public CommitMonthlyList(Context context) {
		super(context);
		this.context=context;
	}
	 /**
	  * Overloads the inherited no-argument doSubmit and calls it. Returns null on a failed submit
	  * or an unparseable reply.
	  */
	 public JSONObject doSubmit(String type,String id){
		 
		 JSONObject jsonObject = null; 
		 addParam("type", type);
		 addParam("id", id);
		 boolean isok  = doSubmit(); 
		 if(isok){
			 try {
				 jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace(); 
			} 
		 }
		 return jsonObject;
		
	 }
	  

	@Override
	public String getBaseWebPath() {
		
		return super.getBaseWebPath() + "/monthly/modifycustomizedoptions";
	}
}
