/*
 * Serializable holder for one invoice's id, title, money, creation time, type, status and delivery
 * details.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * An invoice of the invoice history.
 */
public class Invoice implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	String title;
	String money;
	String createtime;
	/**
	 * type and status are ints that default to 0 until set; their values are not interpreted here.
	 */
	int type;
	int status;
	/**
	 * The delivery fields stay null unless set.
	 */
	String express;
	String expressNum;

	/**
	 * id has a setter only, so it cannot be read back through this class.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getExpress() {
		return express;
	}
	public void setExpress(String express) {
		this.express = express;
	}
	public String getExpressNum() {
		return expressNum;
	}
	public void setExpressNum(String expressNum) {
		this.expressNum = expressNum;
	}
}
