/*
 * Stores the label position, OUTSIDE_CHART by default.
 */
package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's YAxis. */
public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public void setPosition(YAxisLabelPosition pos) { mPosition = pos; }
    public YAxisLabelPosition getLabelPosition() { return mPosition; }
}
