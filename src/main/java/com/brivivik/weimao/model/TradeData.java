/*
 * Serializable holder for one trade-condition row: a name, code and type, a quantity with its
 * unit, and the string fields cnt, com, cus, date, ori, pro and usd. Because it implements
 * Serializable, an instance can travel as a Serializable extra in a Bundle or Intent. Values are
 * kept as text and never parsed here.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * 贸易查看数据TradeData类
 */

public class TradeData implements Serializable{
	
	String conditionName;// 条件名称
	
	String coditionCode;//条件代码
	
	/**
	 * Defaults to an empty string rather than null, as qt_unit does.
	 */
	String conditionType = "";//条件类型  
	
	String cnt;
	
	String com;
	
	String cus;
	
	String date;
	
	String ori;
	
	String pro;
	
	String qt;//条件数量
	
	String qt_unit = "";//数量的单位

	String usd;

	public String getQt_unit() {
		return qt_unit;
	}
	public void setQt_unit(String qt_unit) {
		this.qt_unit = qt_unit;
	}
	/**
	 * Defaults to true, so a row counts as having children until setHasChild(false) is called.
	 */
	boolean hasChild = true;

	public boolean isHasChild() {
		return hasChild;
	}
	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
	public String getConditionName() {
		return conditionName;
	}
	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}
	public String getCoditionCode() {
		return coditionCode;
	}
	public void setCoditionCode(String coditionCode) {
		this.coditionCode = coditionCode;
	}
	public String getConditionType() {
		return conditionType;
	}
	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}
	public String getCnt() {
		return cnt;
	}
	public String getCom() {
		return com;
	}
	public String getCus() {
		return cus;
	}
	public String getDate() {
		return date;
	}
	public String getOri() {
		return ori;
	}
	public String getPro() {
		return pro;
	}
	public String getQt() {
		return qt;
	}
	public String getUsd() {
		return usd;
	}
	public void setCnt(String cnt) {
		this.cnt = cnt;
	}


	public void setCom(String com) {
		this.com = com;
	}
	public void setCus(String cus) {
		this.cus = cus;
	}	
	public void setDate(String date) {
		this.date = date;
	}
	public void setOri(String ori) {
		this.ori = ori;
	}
	public void setPro(String pro) {
		this.pro = pro;
	}
	public void setQt(String qt) {
		this.qt = qt;
	}
	public void setUsd(String usd) {
		this.usd = usd;
	}	
	
}
