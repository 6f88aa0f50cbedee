/*
 * Plain holder for one order entry's display fields: order id, eic, date, text, company, two
 * condition/value pairs, and the canCancel and isFreedom flags. It does no parsing or checks; each
 * setter stores its value as given. Unset strings read as null, except the ones given defaults
 * below.
 */
package com.brivivik.weimao.model;

public class CustomInfo {

	String orderid;
	String eic;
	String date;
	String text;
	/**
	 * company, con2 and value2 start as empty strings rather than null, so they can be shown
	 * before a setter has run.
	 */
	String company = "";
	String con1;
	String value1;
	String con2 = "";
	String value2 = "";
	boolean canCancel = false;
	boolean isFreedom = false;
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getEic() {
		return eic;
	}
	public void setEic(String eic) {
		this.eic = eic;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	
	public boolean isCanCancel() {
		return canCancel;
	}
	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean isFreedom() {
		return isFreedom;
	}
	public void setFreedom(boolean isFreedom) {
		this.isFreedom = isFreedom;
	}
	public String getCon1() {
		return con1;
	}
	public void setCon1(String con1) {
		this.con1 = con1;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	public String getCon2() {
		return con2;
	}
	public void setCon2(String con2) {
		this.con2 = con2;
	}
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	
	
}
