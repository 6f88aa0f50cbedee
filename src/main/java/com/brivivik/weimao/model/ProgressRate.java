/*
 * Serializable holder for one step's name, time and finish flag, with plain accessors.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * One step of a customisation's progress; isfinish 1 when done.
 */
public class ProgressRate implements Serializable {

	private static final long serialVersionUID = 1L;

	String name;
	/**
	 * time is a string and is not parsed here.
	 */
	String time;
	/**
	 * An int that defaults to 0 when unset.
	 */
	int isfinish;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getIsfinish() {
		return isfinish;
	}
	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}
}
