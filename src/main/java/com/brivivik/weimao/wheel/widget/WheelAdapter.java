/*
 * Deprecated text-based wheel adapter: item strings by index, item count and maximum length.
 */
package com.brivivik.weimao.wheel.widget;

@Deprecated
public interface WheelAdapter {

    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
