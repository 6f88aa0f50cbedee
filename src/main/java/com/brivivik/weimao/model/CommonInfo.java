package com.brivivik.weimao.model;

import android.content.Intent;
import java.io.Serializable;

/**
 * One selectable condition entry (commodity, country, area, port, type, drawer row...). Used as a map key
 * and removed from lists by identity, so equals/hashCode are deliberately not overridden.
 */
public class CommonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	String name;
	String ename;
	String index;
	int checked;
	int show;
	int children;
	transient Intent intent;

	public CommonInfo() {
	}

	public CommonInfo(String id, String name) {
		this.id = id;
		this.name = name;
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
	public String getEname() {
		return ename;
	}
	public void setEname(String ename) {
		this.ename = ename;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public int getChecked() {
		return checked;
	}
	public void setChecked(int checked) {
		this.checked = checked;
	}
	public int getShow() {
		return show;
	}
	public void setShow(int show) {
		this.show = show;
	}
	public void setChildren(int children) {
		this.children = children;
	}
	public Intent getIntent() {
		return intent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
