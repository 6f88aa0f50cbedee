/*
 * Loads a page of the user's trade orders and turns each one into a TradeOrder with its query
 * conditions. getOrder posts the start offset and order state and returns the reply as JSON or
 * null. resolveData then fills the caller's list from that object and records the eof flag that
 * isEoF reports.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.Condition;
import com.brivivik.weimao.model.TradeOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的交易订单
 * 
 * 
 */
public class GetMyTradeOrder extends HttpPost {
	Context context;
	int size = 0;// 记录数
	/**
	 * Set by resolveData from data.eof and stays false until a reply has been parsed.
	 */
	boolean isEOF;

	public GetMyTradeOrder(Context context) {
		super(context);
		this.context = context;
	}


	/**
	 * 获取订单表json对象
	 * @param start 起始数
	 * @param orderstate 订单状态
	 * @return
	 */
	public JSONObject getOrder(String start, String orderstate) {
		// Stays null when the submit fails or the reply is not JSON; resolveData then lands in its
		// catch and adds nothing.
		JSONObject jsonObject = null;
		addParam("start", start);
		addParam("orderstate", orderstate);
		boolean isok = doSubmit();
		if (isok) {
			try {
				jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;

	}

	/**
	 * 解析数据
	 * @param jsonObject 订单jsonObjec对象
	 * @param list 装载订单数据
	 */
	public void resolveData(JSONObject jsonObject, List<TradeOrder> list) {
		try {
			JSONObject dataObjet = jsonObject.getJSONObject("data");
			// size and eof are read before the hasdata check, so they update even when no rows
			// come back.
			size = dataObjet.getInt("size");
			isEOF = dataObjet.getBoolean("eof");
			
			int hasdata = dataObjet.getInt("hasdata");
			//1表示查询到数据
			if (hasdata == 1) {

				JSONArray jsonArray = dataObjet.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					TradeOrder order = new TradeOrder();
					List<Condition> conditionList =new ArrayList<Condition>();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					String orderid = jsonObject2.getString("orderid");
					String payid = jsonObject2.getString("payid");
					String createtime = jsonObject2.getString("createtime");
					String paytime = jsonObject2.getString("paytime");
					String stauts = jsonObject2.getString("stauts");
					String money = jsonObject2.getString("total");

					String ranking ="0";
					if (jsonObject2.has("ranking")) {
						ranking = jsonObject2.getString("ranking");
					}

					order.setRankingType(ranking);
					order.setPayid(payid);
					order.setCreteTime(createtime);
					order.setOrderid(orderid);
					order.setOrderMoney(money);
					order.setPaystatus(stauts);
					order.setPayTime(paytime);

					//解析数据
					String inquery = jsonObject2.getString("inquery");
					// inquery is a |-separated string: part 0 holds the EIC type, part 1 one date
					// or a start,end pair, part 2 the query-type letter, and each later part a
					// condition written as type or type:ids. For example,
					// "e:X|d:S,E|t:q|cus:5|ori:7,9" gives EIC X, dates S to E, type 季度, and
					// conditions cus 5 and ori 7,9.
					String[] inqueryParts = inquery.split("\\|");
					//eic
					order.setEicType(inqueryParts[0].split(":")[1]);
					//日期
					String[] date = inqueryParts[1].split(":");
					// A single date serves as both start and end.
					if (!date[1].contains(",")) {
						order.setQuetyStartDate(date[1]);
						order.setQueryEndDate(date[1]);
					} else {
						String[] dateStr = date[1].split(",");
						order.setQuetyStartDate(dateStr[0]);
						order.setQueryEndDate(dateStr[1]);
					}
					//查询类型
					String quetyType = inqueryParts[2].split(":")[1];
					String type;
					if(quetyType.equals("m")){
						type ="分月";
					}else if(quetyType.equals("t")){
						type ="总值";
					}else if(quetyType.equals("q")){
						type ="季度";
					}else {
						// Any letter other than m, t or q falls through to 年度.
						type ="年度";
					}
					order.setQueryType(type);
					//条件分类名字
					JSONObject chineseNames = jsonObject2.getJSONObject("inquerychinesename");
					for (int j = 3; j < inqueryParts.length; j++) {
						//单个条件
						String[] conditionParts = inqueryParts[j].split(":");
						Condition condition = new Condition();
						condition.setType(conditionParts[0]);

						String name;
						if(conditionParts[0].equals("cus")){
							name = "关区";
						}else if(conditionParts[0].equals("ori")){
							name = "国家";
						}else if(conditionParts[0].startsWith("com")){
							name = "商品";
						}else{
							name = "地区";
						}
						// A bare type with no colon gets a null id, which is later shown as TOP排序.
						if(conditionParts.length == 1){
							condition.setId(null);
						}else {
							condition.setId(conditionParts[1]);
						}
						condition.setNameAbbreviation(name);
						conditionList.add(condition);
					}

					//得到排名条件名字
					for(int x=0;x<conditionList.size();x++){
						// The type's name map is fetched before the null-id check, so every
						// condition type, TOP ones included, must be a key of inquerychinesename
						// or a JSONException ends the whole parse.
						JSONObject chineseNameObject = chineseNames.getJSONObject(conditionList.get(x).getType());

						if(conditionList.get(x).getId()!=null){
							//多条件查询

							if(conditionList.get(x).getId().contains(",")){

								String[] ids = conditionList.get(x).getId().split(",");
								String lastName ="";
								for(int y=0;y<ids.length;y++){
									String name = chineseNameObject.getString(ids[y]);
									// Each name is followed by a comma, so ids 7,9 become
									// "name7,name9," with a trailing comma.
									lastName = lastName+name+",";
								}
								conditionList.get(x).setName(lastName);
							}else {
								conditionList.get(x).setName(chineseNameObject.getString(conditionList.get(x).getId()));
							}
						}else {
							conditionList.get(x).setName("TOP排序");
						}
					}

					order.setList(conditionList);

					list.add(order);
				}
			}

		} catch (Exception e) {
			// An exception stops parsing at that row, and orders added before it stay in the list.
			e.printStackTrace();
		}
	}


	/**
	 * @return 是否全部响应
	 */
	public boolean isEoF() {
		return isEOF;
	}

	@Override
	public String getBaseWebPath() {
		return "https://app.tradedata.example/Order/inqueryorderlist";
	}

}
