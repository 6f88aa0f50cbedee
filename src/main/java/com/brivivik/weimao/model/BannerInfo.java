/*
 * Serializable holder of five banner strings, each with a plain getter and setter. Nothing is
 * checked or defaulted, so unset fields stay null.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * A banner of the main screen.
 */
public class BannerInfo implements Serializable {

	/**
	 * Fixed at 1 so that serialized banners do not depend on a computed version id.
	 */
	private static final long serialVersionUID = 1L;

	String type;
	String imageUrl;
	String siteUrl;
	String payload;
	String description;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getSiteUrl() {
		return siteUrl;
	}
	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}
	public String getPayload() {
		return payload;
	}
	public void setPayload(String payload) {
		this.payload = payload;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
