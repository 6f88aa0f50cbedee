/*
 * Serializable holder whose money and counts stay strings and are never parsed here; canpay is
 * false until set.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * Company-credit payment of an order: company, order, money and quota counts.
 */
public class CompanyPay implements Serializable {

	private static final long serialVersionUID = 1L;

	String companyid;
	String companyName;
	String orderid;
	/**
	 * Kept as text, so any arithmetic on it needs a parse elsewhere.
	 */
	String ordermoney;
	String totalNum;
	String needpayNum;
	boolean canpay;

	/**
	 * companyid and companyName have setters only, so they cannot be read back through this class.
	 */
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrdermoney() {
		return ordermoney;
	}
	public void setOrdermoney(String ordermoney) {
		this.ordermoney = ordermoney;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getNeedpayNum() {
		return needpayNum;
	}
	public void setNeedpayNum(String needpayNum) {
		this.needpayNum = needpayNum;
	}
	public boolean isCanpay() {
		return canpay;
	}
	public void setCanpay(boolean canpay) {
		this.canpay = canpay;
	}
}
