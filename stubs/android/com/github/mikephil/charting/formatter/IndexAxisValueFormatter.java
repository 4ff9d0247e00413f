/*
 * Maps a value to the label at its rounded index, or empty outside the list; 1.6 gives label 2
 * here, where the library gives empty.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for MPAndroidChart's IndexAxisValueFormatter: value i shows the i-th label. */
public class IndexAxisValueFormatter implements IAxisValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) { mValues = new ArrayList<>(values); }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int i = Math.round(value);
        return i >= 0 && i < mValues.size() ? mValues.get(i) : "";
    }
}
