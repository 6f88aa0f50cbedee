/*
 * Sets the inherited type to 1 in the constructor; getInstance returns a fresh fragment on every
 * call.
 */
package com.brivivik.weimao.fragment;

/**
 * 月度数据: 主要商品 (type 1)
 */
public class MonthFragmentCommudity extends MonthFragment {

	public MonthFragmentCommudity() {
		type = 1;
	}

	public static MonthFragmentCommudity getInstance() {
		return new MonthFragmentCommudity();
	}
}
