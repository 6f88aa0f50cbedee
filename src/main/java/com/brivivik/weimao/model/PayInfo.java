/*
 * Serializable holder for one payment's fields, all strings with plain accessors.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * A payment to make: order, pay id, money, way ("1" Alipay, "2" WeChat), notify url, subject and body.
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String orderid;
	/**
	 * AliPayUtil.aliPay copies payid, sub, body, payMoney and url into its order string, with
	 * payid as out_trade_no and payMoney as total_fee. orderid and payWay are not read there.
	 */
	String payid;
	/**
	 * Passed on as a string, with no parsing or formatting.
	 */
	String payMoney;
	String payWay;
	String url;
	String sub;
	String body;

	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getPayid() {
		return payid;
	}
	public void setPayid(String payid) {
		this.payid = payid;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getPayWay() {
		return payWay;
	}
	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSub() {
		return sub;
	}
	public void setSub(String sub) {
		this.sub = sub;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
}
