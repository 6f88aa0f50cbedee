/*
 * ArrayList subclass whose getCount simply returns size().
 */
package com.brivivik.weimao.model;

import java.util.ArrayList;

public class TabDataSource<TYPE> extends ArrayList<TYPE> {
	
	public int getCount(){
		return this.size();
	}
}
