/*
 * Queries the district endpoint for one country with year, month, tid and havingName as a GET
 * request. It returns the reply text, clearing the inherited parameter list after the request.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoRegion extends HttpPost1{
	Context context;
	public YuebaoRegion(Context ctx) {
		super(ctx);
		context=ctx;
	}
	
	public String submitData(String year, String month, String country, String tid, String havingName) {
		addParam("year", year);
		addParam("month", month);
		addParam("eic_country_or_area", Util.paramEncode(country));
		addParam("tid", tid);
		addParam("havingName", Util.paramEncode(havingName));
		
		StringBuilder sb = new StringBuilder();
    	// No ? is added when params is empty, leaving the bare base path.
    	if(params.size() > 0)
    		sb.append("?"); 
    	for(int i=0; i<params.size(); i++) {
    		sb.append(params.get(i).getName()).append("=").append(params.get(i).getValue());
			if(i < (params.size()-1)){
				sb.append("&");
			}
		}
		
    	setAction(this.getBaseWebPath()+sb.toString());
		doGet();
		// Clearing after the request keeps this call's five entries out of the next query.
		params.clear();
		return getServerReply();
	}
	
	@Override
	public String getBaseWebPath() {
		return "http://data.example/wghl-hgyb/wgsj//comDistrict/selectByquery";
	}
}
