/*
 * Stand-in for the chart library's x axis (MPAndroidChart v2 API): the chart stand-in draws no
 * axis, so its settings are taken and not used.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        TOP
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setLabelsToSkip(int count) {
    }
}
