/*
 * Holds the result of a trade-data query: the condition list, a data status, order id and state, a
 * date range, trade type, statistics period, money figures, an extra condition name, and a map
 * from integer keys to lists of TradeData. Most fields start with defaults: datastatus 3,
 * orderstate and tradetype "1", statisticstype "月度", conditionSize 1, and empty strings for the
 * text values. conditionList and data have no default and stay null until their setters run.
 */
package com.brivivik.weimao.model;

import java.util.List;
import java.util.Map;

/**
 * 贸易数据结果
 */
public class TradeResult {

	List<Condition> conditionList;//条件列表
	
	/*数据状态*/
	int datastatus  = 3;
	
	/*订单id*/
	String orderid = "";

    /*订单状态*/
    String orderstate = "1";

    /*开始时间*/
    String beginDate = "";

    /*结束时间*/
    String endDate = "";
	
	/*导出进口类型*/
	String tradetype = "1";

	/*分析类型 月度 季度 年度*/
	String statisticstype = "月度";

    /*订单支付总额*/
	String orderMoney = "";

    /*最大金额*/
	String maxMoney = "";

	/*更多条件名称 默认为空*/
	String moreConditionName = "";
	
	/*条件组数据*/
	Map<Integer,List<TradeData>> data;

	/**
	 * Not derived from conditionList or data; it starts at 1 and changes only through
	 * setConditionSize.
	 */
	int conditionSize = 1;

	public String getStatisticstype() {
		return statisticstype;
	}

	public void setStatisticstype(String statisticstype) {
		this.statisticstype = statisticstype;
	}

	public String getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(String maxMoney) {
		this.maxMoney = maxMoney;
	}

	public String getMoreConditionName() {
		return moreConditionName;
	}
	public void setMoreConditionName(String moreConditionName) {
		this.moreConditionName = moreConditionName;
	}
	public List<Condition> getConditionList() {
		return conditionList;
	}
	public void setConditionList(List<Condition> conditionList) {
		this.conditionList = conditionList;
	}
	public int getConditionSize() {
		return conditionSize;
	}
	public int getDatastatus() {
		return datastatus;
	}
	/**
	 * Returns the stored map itself, which is null until setData runs.
	 */
	public Map<Integer, List<TradeData>> getData() {
		return data;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getOrderMoney() {
		return orderMoney;
	}
	public String getOrderstate() {
		return orderstate;
	}
	public String getTradetype() {
		return tradetype;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public void setConditionSize(int conditionSize) {
		this.conditionSize = conditionSize;
	}
	/**
	 * Stores the caller's map reference, so later changes the caller makes to that map show
	 * through getData.
	 */
	public void setData(Map<Integer,List<TradeData>> data) {
		this.data = data;
	}
	public void setDatastatus(int datastatus) {
		this.datastatus = datastatus;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}
	public void setTradetype(String tradetype) {
		this.tradetype = tradetype;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	
}
