/*
 * Queries commodity codes and converts the reply into CommonInfo rows with an id, a name and a
 * children flag. getCommudity fetches the raw reply and resolveData fills the caller's list from
 * it.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* <p>Title:GetGlobalCommudity.java</p>
* <p>Description:环球贸易通查询商品的接口 </p>
 */
public class GetGlobalCommudity extends HttpGet{
	
	Context context;
	public GetGlobalCommudity(Context context) {
		super(context);
		this.context = context;
	}
	public JSONObject getCommudity(String hscode){
		JSONObject job = null;
		// An empty hscode sends the request without an hscode parameter.
		if(!hscode.equals(""))
			this.addParam("hscode", hscode);
		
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
		
		return super.getBaseWebPath()+"/UNdata/getUNhscode";
	}
	/**
	 * Replaces the list contents. Entries without haschildren get 0, and an entry without code
	 * ends the loop, keeping the rows added before it.
	 */
	public void resolveData(JSONObject job , List<CommonInfo> list){
		if(list.size()>0){
			list.clear();
		}
		try{
			JSONObject data =  job.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("list");
			for(int i=0 ; i<jsonArray.length(); i++){
				JSONObject job1 = jsonArray.optJSONObject(i);
				String id = job1.getString("code");
				String text = job1.optString("name");
				int haschildren =0;
				if(job1.has("haschildren")){
					 haschildren = job1.optInt("haschildren");
				}
				CommonInfo comm = new CommonInfo();
				comm.setId(id);
				comm.setName(text);
				comm.setChildren(haschildren);
				list.add(comm);
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
