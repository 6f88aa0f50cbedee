package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * A year/month (or quarter) entry of the time pickers; name is the label shown.
 */
public class Time implements Serializable {

	private static final long serialVersionUID = 1L;

	int year;
	int month;
	String name;

	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
