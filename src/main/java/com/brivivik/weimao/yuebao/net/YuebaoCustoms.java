package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoCustoms extends HttpPost1{
	public YuebaoCustoms(Context ctx) {
		super(ctx);
	}
	
	/**
	 * queryName 和 havingName 先编码，year、month 原样加入
	 */
	public String submitData(String queryName, String year, String month, String havingName) {
		addParam("queryName", Util.paramEncode(queryName));
		addParam("year", year);
		addParam("month", month);
		addParam("havingName", Util.paramEncode(havingName));
		
		StringBuilder sb = new StringBuilder();
    	int size = params.size();
    	if(size > 0)
    		sb.append("?"); 
    	for(int i=0; i<params.size(); i++) {
    		sb.append(params.get(i).getName()).append("=").append(params.get(i).getValue());
			if(i < (params.size()-1)){
				sb.append("&");
			}
		}
		String address=this.getBaseWebPath()+sb.toString();
		
    	setAction(address);
		doGet1();
		params.clear();
		return getServerReply();
	}
	
	@Override
	public String getBaseWebPath() {
		return "http://data.example/wghl-hgyb/wgsj/traCustoms/selectByquery";
	}
}
