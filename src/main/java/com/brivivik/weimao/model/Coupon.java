/*
 * Serializable coupon holder with plain accessors and no validation.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * A coupon: value, usage condition and validity dates.
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	/**
	 * Held as a double, so amounts may carry binary rounding; the other fields are strings.
	 */
	double value;
	String condition;
	/**
	 * Dates are kept as strings and nothing here parses or compares them, so this class cannot
	 * tell whether a coupon is current.
	 */
	String beginDate;
	String endDate;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
