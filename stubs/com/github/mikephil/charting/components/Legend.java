/*
 * Stand-in for the chart library's legend (MPAndroidChart v2 API): the chart stand-in draws no
 * legend, so its settings are taken and not used.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setMaxSizePercent(float percent) {
    }

    public void setPosition(LegendPosition position) {
    }
}
