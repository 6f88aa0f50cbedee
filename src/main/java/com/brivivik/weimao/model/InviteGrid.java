/*
 * Grid item holding a label, an image resource id, an integer notify flag and an optional Intent.
 * The three-argument constructor sets everything except the Intent.
 */
package com.brivivik.weimao.model;

import android.content.Intent;

public class InviteGrid {

	String text;
	int imagesource;
	int hasNotify;
	
	/**
	 * Null until setIntent is called; neither constructor sets it.
	 */
	Intent intent;
	
	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getHasNotify() {
		return hasNotify;
	}

	public int getImagesource() {
		return imagesource;
	}

	public String getText() {
		return text;
	}

	public void setHasNotify(int hasNotify) {
		this.hasNotify = hasNotify;
	}

	public void setImagesource(int imagesource) {
		this.imagesource = imagesource;
	}

	public void setText(String text) {
		this.text = text;
	}

	public InviteGrid(String text,int imagesource,int hasNotify){
		this.text = text;
		this.imagesource = imagesource;
		this.hasNotify = hasNotify;
	}
	
	public InviteGrid() {}
}
