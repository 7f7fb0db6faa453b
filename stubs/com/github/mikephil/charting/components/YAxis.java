/*
 * Stand-in for the chart library's y axis (MPAndroidChart v2 API): the chart stand-in draws no
 * axis, so its setting is taken and not used.
 */
package com.github.mikephil.charting.components;

public class YAxis {

    public void setEnabled(boolean enabled) {
    }
}
