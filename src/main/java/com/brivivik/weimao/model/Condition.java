/*
 * Serializable holder of four strings for one order condition, each with a plain getter and setter
 * and no checks.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * One condition of a trade order (type, id, name and its short form).
 */
public class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	String type;
	String id;
	String name;
	/**
	 * Stored apart from name; nothing here derives one from the other.
	 */
	String nameAbbreviation;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNameAbbreviation() {
		return nameAbbreviation;
	}
	public void setNameAbbreviation(String nameAbbreviation) {
		this.nameAbbreviation = nameAbbreviation;
	}
}
