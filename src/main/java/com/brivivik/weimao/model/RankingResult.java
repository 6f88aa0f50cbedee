/*
 * Serializable holder for a ranking row's id, name, money, quantity and unit, all strings.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * One row of a ranking result.
 */
public class RankingResult implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	String name;
	/**
	 * Amounts stay strings, so sorting or summing them needs parsing elsewhere.
	 */
	String money;
	String quantity;
	String unit;

	/**
	 * id has a setter only and cannot be read back here.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
