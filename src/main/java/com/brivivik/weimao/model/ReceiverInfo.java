/*
 * Serializable holder of three strings with plain accessors. Nothing is trimmed, validated or
 * defaulted, so unset fields stay null.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * The invoice receiver: name, phone and address.
 */
public class ReceiverInfo implements Serializable {

	/**
	 * Fixed so that the serialized form does not depend on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	String name;
	String phone;
	String address;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
