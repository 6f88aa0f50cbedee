/*
 * Sets the inherited type to 3 in the constructor; getInstance returns a fresh fragment on every
 * call.
 */
package com.brivivik.weimao.fragment;

/**
 * 月度数据: 贸易方式 (type 3)
 */
public class MonthFragmentCommerceFrom extends MonthFragment {

	public MonthFragmentCommerceFrom() {
		type = 3;
	}

	public static MonthFragmentCommerceFrom getInstance() {
		return new MonthFragmentCommerceFrom();
	}
}
