/*
 * Callback contract that supplies the View to show for the tab at a given position.
 */
package com.brivivik.weimao.util;

import android.view.View;

public interface TabAdapter {
	View getView(int position);
}
