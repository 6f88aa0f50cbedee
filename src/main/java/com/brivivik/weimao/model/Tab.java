package com.brivivik.weimao.model;

/**
 * A tab label of ScrollableTabView.
 */
public class Tab {

	String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
