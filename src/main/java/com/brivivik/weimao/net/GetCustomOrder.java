/*
 * Fetches one page of custom-inquiry orders and turns each entry into a CustomInfo. A caller first
 * runs getOrder with a start offset and an order state, then passes the result to resolveData,
 * which also stores the page size and the end flag read through isEoF. For orders of type "1",
 * resolveData takes the condition names from inquerychinesename and hands them to checkCondition,
 * which sets either one condition or, through setCon, a pair. A parsing failure is printed and
 * ends filling at that entry.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CustomInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* <p>Title:GetCustomOrder.java</p>
* <p>Description: 查询定制订单列表的接口</p>
 */
public class GetCustomOrder extends HttpPost{
	

	Context context;
	int size = 0;
	boolean isEOF;
	public GetCustomOrder(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Returns the parsed reply, or null when doSubmit reports failure or the reply is not valid
	 * JSON.
	 */
	public JSONObject getOrder(String start,String orderstate){
		
		JSONObject job = null;
		this.addParam("start", start);
		this.addParam("type", orderstate);
		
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
	 * Appends without clearing the list, so successive pages accumulate; when hasdata is not 1,
	 * nothing is added but size and isEOF are still updated.
	 */
	public void resolveData(JSONObject job , 
			List<CustomInfo> list){
		
		try{
			JSONObject jsonObject = job.getJSONObject("data");
			
			size = jsonObject.getInt("size");
			isEOF = jsonObject.getBoolean("eof");
			int hasdata = jsonObject.getInt("hasdata");
			if(hasdata == 1){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for(int i=0 ; i<jsonArray.length() ; i++){
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					CustomInfo custom = new CustomInfo();
					
					String orderid = jsonObject1.getString("orderid");
					String cancel = jsonObject1.getString("iscancel");
					boolean canCancel = false;
					// Only the exact string "1" marks an order as cancellable.
					if(cancel.equals("1"))
					{
						canCancel = true;
					}
					custom.setOrderid(orderid);
					custom.setCanCancel(canCancel);
					
					String ordertype = jsonObject1.getString("ordertype");
					JSONObject chineseNames =jsonObject1.getJSONObject("inquerychinesename");
					String params = jsonObject1.getString("inquery");
					if(ordertype.equals("1")){
						custom.setFreedom(false);
						String eic = chineseNames.getString("eic");
						String date = "";
						String country = "";
						String company = "";
						// eic becomes one of two labels: "0" or "出口" gives "出口", and any other
						// value gives "进口".
						if(eic.equals("0") || eic.equals("出口")){
							eic = "出口";
						}else{
							eic = "进口";
						}
						custom.setEic(eic);
						date = chineseNames.getString("date");
						custom.setDate(date);
						// inquery is split on '|' and a part counted from the end is taken: third
						// from last when "top" exists, second from last otherwise. For "a|b|c|d"
						// that is "b" with top and "c" without. Too few parts throws, the outer
						// catch prints it, and later orders are not added.
						if(chineseNames.has("top")){
							company = chineseNames.getString("top");
							custom.setCompany(company);
							String[] parts = params.split("\\|");
							country = parts[parts.length-3];
							checkCondition(country,chineseNames,custom);
						}else{
							String[] parts = params.split("\\|");
							country = parts[parts.length-2];
							checkCondition(country,chineseNames,custom);
						}
					}else{
						// Any ordertype other than "1" is a free-text order whose raw inquery
						// string is kept as is.
						custom.setFreedom(true);
						custom.setText(params);
					}
					list.add(custom);
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public boolean isEoF(){
		return isEOF;
	}
	
	@Override
	public String getBaseWebPath() {
		return "https://app.tradeservice.example/CustomizingInquiry/getorderlist";
	}
	
	/**
	 * If the chosen part contains any of com, ori, pro or cus as a substring, setCon fills two
	 * conditions. Otherwise the first key present, checked in the order com, ori, cus, pro, fills
	 * condition 1 alone. For example, part "x" with keys ori and pro gives condition 1 "国家".
	 */
	public void checkCondition(String str,JSONObject job ,
			CustomInfo custom){
		
		try{
			if(str.contains("com") || str.contains("ori") || str.contains("pro") || str.contains("cus")){
				setCon(job,custom);
			}else{
				if(job.has("com")){
					String value1 = job.getString("com");
					custom.setCon1("商品");
					custom.setValue1(value1);
				}else if(job.has("ori")){
					String value1 = job.getString("ori");
					custom.setCon1("国家");
					custom.setValue1(value1);
				}else if(job.has("cus")){
					String value1 = job.getString("cus");
					custom.setCon1("关区");
					custom.setValue1(value1);
				}else if(job.has("pro")){
					String value1 = job.getString("pro");
					custom.setCon1("地区");
					custom.setValue1(value1);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The first key present, in the order com, ori, cus, pro, fills condition 1, and the first
	 * other key in that order fills condition 2. For example, keys cus and pro give "关区" then
	 * "地区". With a single key, condition 2 stays unset.
	 */
	public void setCon(JSONObject job , CustomInfo setCust){
		try {
			if(job.has("com")){
				String value1 = job.getString("com");
				setCust.setCon1("商品");
				setCust.setValue1(value1);
				if(job.has("ori")){
					String value2 = job.getString("ori");
					setCust.setCon2("国家");
					setCust.setValue2(value2);
				}else if(job.has("cus")){
					String value2 = job.getString("cus");
					setCust.setCon2("关区");
					setCust.setValue2(value2);
				}else if(job.has("pro")){
					String value2 = job.getString("pro");
					setCust.setCon2("地区");
					setCust.setValue2(value2);
				}
			}else if(job.has("ori")){
				String value1 = job.getString("ori");
				setCust.setCon1("国家");
				setCust.setValue1(value1);
				if(job.has("com")){
					String value2 = job.getString("com");
					setCust.setCon2("商品");
					setCust.setValue2(value2);
				}else if(job.has("cus")){
					String value2 = job.getString("cus");
					setCust.setCon2("关区");
					setCust.setValue2(value2);
				}else if(job.has("pro")){
					String value2 = job.getString("pro");
					setCust.setCon2("地区");
					setCust.setValue2(value2);
				}
			}else if(job.has("cus")){
				String value1 = job.getString("cus");
				setCust.setCon1("关区");
				setCust.setValue1(value1);
				if(job.has("com")){
					String value2 = job.getString("com");
					setCust.setCon2("商品");
					setCust.setValue2(value2);
				}else if(job.has("ori")){
					String value2 = job.getString("ori");
					setCust.setCon2("国家");
					setCust.setValue2(value2);
				}else if(job.has("pro")){
					String value2 = job.getString("pro");
					setCust.setCon2("地区");
					setCust.setValue2(value2);
				}
			}else if(job.has("pro")){
				String value1 = job.getString("pro");
				setCust.setCon1("地区");
				setCust.setValue1(value1);
				if(job.has("com")){
					String value2 = job.getString("com");
					setCust.setCon2("商品");
					setCust.setValue2(value2);
				}else if(job.has("ori")){
					String value2 = job.getString("ori");
					setCust.setCon2("国家");
					setCust.setValue2(value2);
				}else if(job.has("cus")){
					String value2 = job.getString("cus");
					setCust.setCon2("关区");
					setCust.setValue2(value2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
