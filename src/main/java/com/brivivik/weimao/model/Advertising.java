/*
 * Serializable holder for an advertisement's id, image, link url and display flag, with plain
 * accessors.
 */
package com.brivivik.weimao.model;

import java.io.Serializable;

/**
 * The splash/home advertisement: image url, link url and whether it is shown.
 */
public class Advertising implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	String image;
	String url;
	boolean display;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isDisplay() {
		return display;
	}
	/**
	 * Named setIsDisplay rather than setDisplay, although the getter is isDisplay; display
	 * defaults to false.
	 */
	public void setIsDisplay(boolean display) {
		this.display = display;
	}
}
