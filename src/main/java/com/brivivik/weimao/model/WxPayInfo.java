/*
 * Serializable holder of seven strings for a payment request, each with a plain getter and setter.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * The WeChat pay request fields handed out by the server.
 */
public class WxPayInfo implements Serializable {

	/**
	 * Fixed at 1 so that the serialized form does not depend on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	String appid;
	String partnerid;
	String prepayid;
	/**
	 * Held like the others; no field is renamed, encoded or validated in this class.
	 */
	String packageName;
	String noncestr;
	String timestamp;
	/**
	 * Carried as set; nothing here computes it or checks it against the other fields.
	 */
	String sign;

	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
