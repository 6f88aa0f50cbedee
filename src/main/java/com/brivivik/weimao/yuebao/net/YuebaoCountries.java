/*
 * Queries the country list endpoint with year, month, a region and havingName as a GET request. It
 * returns the reply text, clearing the inherited parameters afterwards so calls do not pile up
 * entries.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoCountries extends HttpPost1{
	Context context;
	public YuebaoCountries(Context ctx) {
		super(ctx);
		context=ctx;
	}
	
	public String submitData(String year, String month, String region, String havingName) {
		addParam("year", year);
		addParam("month", month);
		addParam("havingName", Util.paramEncode(havingName));
		// A region equal to 所有国家 is sent as all. A null region throws here before any request is
		// made.
		addParam("eic_country_or_area", Util.paramEncode(region.equals("所有国家") ? "all" : region));
		
		StringBuilder sb = new StringBuilder();
    	
    	if(params.size() > 0)
    		sb.append("?"); 
    
    	// The last entry gets no trailing &; with four entries there are three separators.
    	for(int i=0; i<params.size(); i++) {
    		sb.append(params.get(i).getName()).append("=").append(params.get(i).getValue());
			if(i < (params.size()-1)){
				sb.append("&");
			}
		}
		
    	setAction(this.getBaseWebPath()+sb.toString());
		doGet();
		params.clear();
		return getServerReply();
	}
	
	@Override
	public String getBaseWebPath() {
		return "http://data.example/wghl-hgyb/wgsj/comCountry/selectByquery";
	}
}
