/*
 * Data holder for one list entry. Equality and hash use only id, so name, checked, show and the
 * other fields never affect a match.
 */
package com.brivivik.weimao.model;

import android.content.Intent;
import java.io.Serializable;

/**
 * One selectable condition entry (commodity, country, area, port, type, drawer row...). Equal by id, so that
 * a pick found or removed in WMApplication.listCommon matches another object of the same entry.
 */
public class CommonInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	String name;
	String ename;
	String index;
	/**
	 * Int flags. MonthlyAllListAdapter draws checked == 1 as chosen and MonthlyAdapter highlights
	 * show == 1; both start at 0.
	 */
	int checked;
	int show;
	int children;
	/**
	 * Transient, so it is not serialized and is null after deserialization.
	 */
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
	@Override
	public boolean equals(Object o) {
		// Two null ids count as equal, and entries with id "01" named "A" and "B" are also equal.
		return o instanceof CommonInfo && (id == null ? ((CommonInfo) o).id == null : id.equals(((CommonInfo) o).id));
	}

	@Override
	public int hashCode() {
		// Agrees with equals, so entries work as HashSet members or HashMap keys by id.
		return id == null ? 0 : id.hashCode();
	}

	public Intent getIntent() {
		return intent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
