/*
 * Queries the goods endpoint with tid, year, month and two names, the names passed through
 * Util.paramEncode, as a GET request. It returns the reply text and clears the parameters so the
 * object can be reused.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoGoods extends HttpPost1{
	Context context;
	public YuebaoGoods(Context ctx) {
		super(ctx);
		context=ctx;
	}
	
	public String submitData(String tid, String year, String month, String queryName, String havingName) {
		addParam("tid", tid);
		addParam("year", year);
		addParam("month", month);
		addParam("queryName", Util.paramEncode(queryName));
		addParam("havingName", Util.paramEncode(havingName));
		
		StringBuilder sb = new StringBuilder();
    	if(params.size() > 0)
    		sb.append("?"); 
    	// Every entry in params is joined, so anything left from an earlier call would also be
    	// sent; the clear below prevents that.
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
		return "http://data.example/wghl-hgyb/wgsj/goods/selectByquery";
	}
}
