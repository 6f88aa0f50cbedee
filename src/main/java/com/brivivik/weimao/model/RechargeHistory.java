/*
 * Serializable holder for one recharge record with plain accessors. money and extraMoney stay
 * strings and are not added together here.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * One recharge: money, extra (bonus) money, time and where it came from.
 */
public class RechargeHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	String money;
	String extraMoney;
	String time;
	/**
	 * An int that defaults to 0; its values are not interpreted in this class.
	 */
	int from;

	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getExtraMoney() {
		return extraMoney;
	}
	public void setExtraMoney(String extraMoney) {
		this.extraMoney = extraMoney;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
}
