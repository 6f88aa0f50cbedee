/*
 * Holds one order from the order list: the query type and date range, order id, pay and creation
 * times, eicType, a condition list, amount, payment id and status, a hasnextdata flag and a
 * ranking type. ReadyPayFragment reads only the order id and the ranking type: "0" opens the
 * result screen, and any other value opens the ranking hub.
 */
package com.brivivik.weimao.model;

import java.util.List;

public class TradeOrder {

	//查询类型
	String queryType;
	String quetyStartDate;
	String queryEndDate;
	//订单id
	String orderid;
	//订单支付时间
	String payTime;
	//订单的创建时间
	String creteTime;
	//订单的生成状态（导出单、进口单）
	String eicType;
	//条件列表
	List<Condition> list;
	//订单金额
	String orderMoney;
	//支付id
	String payid;
	//支付状态
	String paystatus;
	//是否有下一页数据
	boolean hasnextdata = false;
	//排行类型，"0"为普通订单
	String rankingType = "0";

	/**
	 * ReadyPayFragment calls equals on this value, so it must not be set to null; an order that
	 * never had it set keeps "0".
	 */
	public String getRankingType() {
		return rankingType;
	}

	public void setRankingType(String rankingType) {
		this.rankingType = rankingType;
	}

	public String getQueryType() {
		return queryType;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public boolean isHasnextdata() {
		return hasnextdata;
	}
	public void setHasnextdata(boolean hasnextdata) {
		this.hasnextdata = hasnextdata;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getQuetyStartDate() {
		return quetyStartDate;
	}
	public void setQuetyStartDate(String quetyStartDate) {
		this.quetyStartDate = quetyStartDate;
	}
	public String getQueryEndDate() {
		return queryEndDate;
	}
	public void setQueryEndDate(String queryEndDate) {
		this.queryEndDate = queryEndDate;
	}
	public String getEicType() {
		return eicType;
	}
	public void setEicType(String eicType) {
		this.eicType = eicType;
	}
	public String getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}
	public String getPayid() {
		return payid;
	}
	public void setPayid(String payid) {
		this.payid = payid;
	}
	public String getCreteTime() {
		return creteTime;
	}
	public void setCreteTime(String creteTime) {
		this.creteTime = creteTime;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	/**
	 * Returns the stored list itself, not a copy, and it stays null until setList runs.
	 */
	public List<Condition> getList() {
		return list;
	}
	public void setList(List<Condition> list) {
		this.list = list;
	}
	public String getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	
}
