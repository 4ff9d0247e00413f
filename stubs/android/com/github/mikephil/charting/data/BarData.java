package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's BarData: the data sets and the bar width in x units. */
public class BarData {
    private final List<IBarDataSet> mDataSets;
    private float mBarWidth = 0.85f;

    public BarData(List<? extends IBarDataSet> dataSets) { mDataSets = new ArrayList<>(dataSets); }

    public List<IBarDataSet> getDataSets() { return mDataSets; }
    public void setBarWidth(float width) { mBarWidth = width; }
    public float getBarWidth() { return mBarWidth; }
}
