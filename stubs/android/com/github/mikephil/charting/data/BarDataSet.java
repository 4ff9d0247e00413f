/*
 * Stores the entries, label and colours; unlike the library, the constructor keeps the given list
 * without computing min and max.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for MPAndroidChart's BarDataSet: bars with a label and colours. */
public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> mEntries;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    private boolean mDrawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) { mEntries = entries; mLabel = label; }

    @Override public List<BarEntry> getEntries() { return mEntries; }
    @Override public String getLabel() { return mLabel; }
    @Override public List<Integer> getColors() { return mColors; }
    public void setColors(List<Integer> colors) { mColors = colors; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
}
