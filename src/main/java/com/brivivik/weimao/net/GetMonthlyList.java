/*
 * Loads the option lists used for monthly reports. getList reads the customized options for a type
 * and getAllList reads all of them, each choosing its endpoint before submitting. The parse
 * methods replace the caller's list with CommonInfo rows for products, trade modes or investment
 * types, marking the first row with show set to 1.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* <p>Title:GetMonthlyList.java</p>
* <p>Description: 从服务器获取月报的信息列表</p>
 */
public class GetMonthlyList extends HttpPost{

	public GetMonthlyList(Context context) {
		super(context);
		this.context = context;
	}

	Context context;
	public JSONObject getList(String type){
		
		// The endpoint is set on every call because getList and getAllList share this instance's
		// base path.
		this.setBaseWebPath("https://app.tradeservice.example/monthly/customizedoptions");
		JSONObject job = null;
		this.addParam("type", type);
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
	
	public JSONObject getAllList(String type){
		
		this.setBaseWebPath("https://app.tradeservice.example/monthly/getalloptions");
		JSONObject job = null;
		this.addParam("type", type);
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
	
	/**
	 * One row per product from productname and productid. Only row 0 is marked for display, so an
	 * empty reply marks nothing.
	 */
	public void parseCommudity(JSONObject job ,List<CommonInfo> list){
		list.clear();
		try {
			JSONObject data = job.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("list");
			for(int i=0 ; i<jsonArray.length(); i++){
				JSONObject job1 = jsonArray.optJSONObject(i);
				String name = job1.getString("productname");
				String id = job1.getString("productid");
				CommonInfo comm = new CommonInfo();
				comm.setId(id);
				comm.setName(name);
				if(i==0){
					comm.setShow(1);
				}
				list.add(comm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same shape as parseCommudity, reading trademodename and trademodeid.
	 */
	public void parseTradeWay(JSONObject job ,List<CommonInfo> list){
		list.clear();
		try {
			JSONObject data = job.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("list");
			for(int i=0 ; i<jsonArray.length(); i++){
				JSONObject job1 = jsonArray.optJSONObject(i);
				String name = job1.getString("trademodename");
				String id = job1.getString("trademodeid");
				CommonInfo comm = new CommonInfo();
				comm.setId(id);
				comm.setName(name);
				if(i==0){
					comm.setShow(1);
				}
				list.add(comm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void parseWaishang(JSONObject job ,List<CommonInfo> list){
		list.clear();
		try {
			JSONObject data = job.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("list");
			for(int i=0 ; i<jsonArray.length(); i++){
				JSONObject job1 = jsonArray.optJSONObject(i);
				String name = job1.getString("area");
				String name2 = job1.getString("investmentname");
				String id = job1.getString("investmentid");
				CommonInfo comm = new CommonInfo();
				comm.setId(id);
				// The display name joins area and investmentname with two spaces, so area "A" and
				// name "B" give "A  B".
				comm.setName(name+"  "+name2);
				if(i==0){
					comm.setShow(1);
				}
				list.add(comm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
