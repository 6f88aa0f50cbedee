/*
 * Click callback that reports only the clicked position, without the view.
 */
package com.brivivik.weimao.intface;

public interface WMOnItemClick {
    void onItemClick(int position);
}
