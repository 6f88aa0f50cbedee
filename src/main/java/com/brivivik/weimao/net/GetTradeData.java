/*
 * Sends trade history and ranking queries by POST and turns the JSON reply into a TradeResult. A
 * caller first runs getTradeData or getTradeRankingData, which add form parameters, submit through
 * the HttpPost base and return the parsed reply or null. That object then goes to resolveData,
 * which fills the result's order fields, its condition list and a map from key position to row
 * lists. setDate formats period strings for both the period range and each row's date.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.Condition;
import com.brivivik.weimao.model.TradeData;
import com.brivivik.weimao.model.TradeResult;
import com.brivivik.weimao.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTradeData extends HttpPost {
	Context context;
	public GetTradeData(Context context) {
		super(context);
		this.context=context;
	}

	/**进出口历史查询**/
	public JSONObject getTradeData(String params, String orderid) {
		JSONObject job = null;
		if (params.length() != 0){
			this.addParam("params", params);
		}
		if (orderid.length() != 0){
			this.addParam("orderid", orderid);
		}
		boolean isok = doSubmit();
		if (isok) {
			try {
				job = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return job;
	}
	/**进出口历史排名查询**/
	public JSONObject getTradeRankingData(String params,String ranking, String orderid) {
		JSONObject job = null;
		if (params.length() != 0){
			this.addParam("params", params);
			this.addParam("ranking", ranking);
		}else if(orderid.length() != 0){
			this.addParam("orderid", orderid);
		}
		boolean isok = doSubmit();
		if (isok) {
			try {
				job = new JSONObject(getServerReply());			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return job;
	}
	
	/**
	 * 解析数据
	 */
	public void resolveData(JSONObject jsonObject,TradeResult result) {
		Map<Integer, List<TradeData>> map = new LinkedHashMap<Integer, List<TradeData>>();
		List<Condition> infoList = new ArrayList<Condition>();
		StringBuilder moreConditionName = new StringBuilder();
		try {
			JSONObject job = jsonObject.getJSONObject("data");
			int datastatus = job.getInt("datastatus");
			String orderid = job.getString("orderid");
			String orderstate = job.getString("orderstate");
			String ordermoney = job.getString("paytotal");
			String begintime = job.getString("begin");
			String endtime = job.getString("end");
			String stype = job.getString("statisticstype");
			String statisticstype;
			// "m" and any unknown type both give monthly labels, but an unknown type is labelled
			// 总值; "y" uses begin and end as given, and only "m", "q" and the fallback go through
			// setDate.
			if (stype.equals("m")) {
				String b = setDate(begintime, "yyyy-MM") + "月";
				String e = setDate(endtime, "yyyy-MM") + "月";
				result.setBeginDate(b);
				result.setEndDate(e);
				statisticstype = "月";
				result.setStatisticstype("月度");
			} else if (stype.equals("q")) {
				String b = setDate(begintime, "yyyy-MM") + "季度";
				String e = setDate(endtime, "yyyy-MM") + "季度";
				result.setBeginDate(b);
				result.setEndDate(e);
				statisticstype = "季度";
				result.setStatisticstype("季度");
			} else if (stype.equals("y")) {
				statisticstype = "年度";
				result.setStatisticstype("年度");
				result.setBeginDate(begintime+"年");
				result.setEndDate(endtime+"年");
			} else {
				statisticstype = "月";
				result.setStatisticstype("总值");
				String b = setDate(begintime, "yyyy-MM") + "月";
				String e = setDate(endtime, "yyyy-MM") + "月";
				result.setBeginDate(b);
				result.setEndDate(e);
			}
			String tradeType = job.getString("tradetype");
			// The original total is recorded only when it parses and is larger than paytotal; a
			// parse failure is caught here so the rest of the parse goes on.
			if(job.has("oripaytotal")){
				String oripaytotal = job.getString("oripaytotal");
				try{
					double money=Double.parseDouble(ordermoney);
					double max=Double.parseDouble(oripaytotal);
					if(max>money){
						result.setMaxMoney(oripaytotal);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			result.setDatastatus(datastatus);
			result.setTradetype(tradeType);
			result.setOrderMoney(ordermoney);
			result.setOrderstate(orderstate);
			result.setOrderid(orderid);
			JSONArray jsonArray = job.getJSONArray("condition");
			for (int i = 0; i < jsonArray.length(); i++) {
				Condition info = new Condition();
				JSONObject job2 = jsonArray.optJSONObject(i);
				String name = job2.getString("name");
				String conditionType;
				// Any name other than com, ori or pro falls into the 关区 label.
				if(name.equals("com")){
					conditionType="商品";
				}else if(name.equals("ori")){
					conditionType="国家";
				}else if(name.equals("pro")){
					conditionType="地区";
				}else{
					conditionType="关区";
				}
				String id = job2.getString("value");
				info.setNameAbbreviation(name);
				info.setId(id);
				info.setType(conditionType);
				infoList.add(info);

			}
			result.setConditionSize(infoList.size());
			JSONObject job3 = job.getJSONObject("list");
			// Only the last condition decides the rows: its comma-separated value gives the keys
			// into "list", and the map is keyed by each key's position, so "a,b" yields entries 0
			// and 1. An empty condition array makes this get throw.
			String lastValue = infoList.get(infoList.size() - 1).getId();
			String[] keys = lastValue.split(",");
			for (int i = 0; i < keys.length; i++) {
				Object object = job3.get(keys[i]);
				List<TradeData> dataList = new ArrayList<TradeData>();
				// A key can hold either an array of dated rows or a single object; the single
				// object takes the else branch and gets no date.
				if(CommonUtil.isJsonArrayType(object.toString())){
					JSONArray jsonArray1 = job3.getJSONArray(keys[i]);
					double topUsd=0;
					double topQt=0;
					for (int j = 0; j < jsonArray1.length(); j++) {
						TradeData data = new TradeData();
						JSONObject job4 = jsonArray1.optJSONObject(j);
						String date;
						// For a d_date of YYYY03 setDate gives YYYY年3, and the suffix makes
						// YYYY年3月; yearly rows keep d_date as is.
						if (!stype.equals("y")) {
							date = setDate(job4.getString("d_date"), "yyyyMM")
									+ statisticstype;
						} else {
							date = job4.getString("d_date") + statisticstype;
						}
						String qt = job4.getString("qt1");
						String usd=job4.getString("usd");
						String unit = "";
						if (job4.has("unit")&& !job4.getString("unit").equals("")) {
							unit = "(" + job4.getString("unit") + ")";
						}
						// "*" and "-" are skipped when totalling; any other non-numeric value
						// throws and ends the parse.
						if(!qt.equals("*")){
							if(!qt.equals("-")){
								topQt+=Double.parseDouble(qt);
							}
						}
						if(!usd.equals("*")){
							if(!usd.equals("-")){
								topUsd+=Double.parseDouble(usd);
							}
						}
						
						
						String conditionType=infoList.get(infoList.size() - 1).getNameAbbreviation();
						
						if(conditionType.equals("com")){
							conditionType="商品";
						}else if(conditionType.equals("ori")){
							conditionType="国家";
						}else if(conditionType.equals("pro")){
							conditionType="地区";
						}else{
							conditionType="关区";
						}
						data.setConditionType(conditionType);
						data.setCoditionCode(infoList.get(infoList.size() - 1).getId());
						String name="",code="";
						// Each condition's field holds a code, a space and the name; the first
						// token is the code and the rest are joined with no spaces, so "0101 A B"
						// gives code 0101 and name AB. Only the last condition's pair is copied to
						// the row.
						for (int conditionIndex = 0; conditionIndex < infoList.size(); conditionIndex++) {
							String codeAndName = job4.getString(infoList.get(conditionIndex).getNameAbbreviation());
							String[] nameStr = codeAndName.split(" ");
							name="";
							code=nameStr[0];
							for(int q=1;q<nameStr.length;q++){
								name+=nameStr[q];
							}
							infoList.get(conditionIndex).setName(name);
							if(conditionIndex==infoList.size()-1){
								data.setCoditionCode(code);
								data.setConditionName(name);
								// Wrapping both sides in commas stops partial matches: with "A,B,"
								// already stored, ",A,B," is tested for ",A," so a name "A" is not
								// added twice while "AB" still would be.
								if(!("," + moreConditionName).contains("," + name + ",")){
									moreConditionName.append(name+",");
								}
							}
						}
						data.setDate(date);						
						data.setUsd(usd);
						data.setQt(qt);
						dataList.add(data);				
						// On the last row of an array with more than one row, a total row is put
						// at index 0 using the running sums; an order state of "1" shows "*"
						// instead of the sums.
						if(jsonArray1.length()>1){
							if(j==jsonArray1.length()-1){
								TradeData data1 = new TradeData();
								data1.setCoditionCode(code);
								data1.setConditionName(name);
								data1.setConditionType(conditionType);
								if(result.getOrderstate().equals("1")){
									data1.setQt("*");
									data1.setUsd("*");
								}else{
									data1.setQt(String.valueOf(topQt));
									data1.setUsd(String.valueOf(topUsd));
								}						
								// Index 1 is still the second raw row here, as the total row is
								// inserted only after this check; a "*" or "-" in it replaces the
								// computed total.
								if(dataList.get(1).getQt().equals("*")||dataList.get(1).getQt().equals("-")){
									data1.setQt(dataList.get(1).getQt());
								}
								if(dataList.get(1).getUsd().equals("*")||dataList.get(1).getUsd().equals("-")){
									data1.setUsd(dataList.get(1).getUsd());
								}
								data1.setQt_unit(unit);
								dataList.add(0, data1);
							}
						}						
						// A list with a single row is marked as having no children; lists with
						// more rows get the extra total row.
						if (dataList.size() == 1) {
							for (int k = 0; k < dataList.size(); k++) {
								dataList.get(k).setHasChild(false);
								
							}
						}
						// The same list is stored again on every row, so the map ends up holding
						// the full list for this key.
						map.put(i, dataList);
					}
					
				}else{
					JSONObject job4=job3.getJSONObject(keys[i]);							
					TradeData data = new TradeData();
					String qt = job4.getString("qt1");
					String usd=job4.getString("usd");
					String unit = "";
					if (job4.has("unit")&& !job4.getString("unit").equals("")) {
						unit = "(" + job4.getString("unit") + ")";
					}
					String conditionType=infoList.get(infoList.size() - 1).getNameAbbreviation();
					if(conditionType.equals("com")){
						conditionType="商品";
					}else if(conditionType.equals("ori")){
						conditionType="国家";
					}else if(conditionType.equals("pro")){
						conditionType="地区";
					}else{
						conditionType="关区";
					}					
					data.setConditionType(conditionType);
					data.setCoditionCode(infoList.get(infoList.size() - 1).getId());
					String name="";
					for (int conditionIndex = 0; conditionIndex < infoList.size(); conditionIndex++) {
						String codeAndName = job4.getString(infoList.get(conditionIndex).getNameAbbreviation());
						String[] nameStr = codeAndName.split(" ");
						name="";
						for(int q=1;q<nameStr.length;q++){
							name+=nameStr[q];
						}
						String code=nameStr[0];
						infoList.get(conditionIndex).setName(name);
						if(conditionIndex==infoList.size()-1){
							data.setCoditionCode(code);
							data.setConditionName(name);
						}
					}									
					data.setUsd(usd);
					data.setQt(qt);
					data.setQt_unit(unit);
					dataList.add(data);				
					if (dataList.size() == 1) {
						for (int k = 0; k < dataList.size(); k++) {
							dataList.get(k).setHasChild(false);
						}
					}
					map.put(i, dataList);
				}
				
			}
			result.setConditionList(infoList);
			result.setData(map);
			result.setMoreConditionName(moreConditionName.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses time with the given pattern and returns year, 年 and the month number without a
	 * leading zero; callers add the suffix. On a parse failure the input string is returned
	 * unchanged.
	 */
	public String setDate(String time, String pattern) {
		String result = time;
		try {
			SimpleDateFormat sf = new SimpleDateFormat(pattern);
			Calendar calendar = Calendar.getInstance();
			Date date = sf.parse(time);
			calendar.setTime(date);
			int month = calendar.get(Calendar.MONTH) + 1;
			result = calendar.get(Calendar.YEAR) + "年" + month;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getBaseWebPath() {
		return "https://app.my118.com/Tradeinquery/inquery";
	}

}
