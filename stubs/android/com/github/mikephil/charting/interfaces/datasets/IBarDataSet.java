/*
 * Declares the bar set accessors.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import java.util.List;

/** Stand-in for MPAndroidChart's IBarDataSet. */
public interface IBarDataSet {
    List<BarEntry> getEntries();
    String getLabel();
    List<Integer> getColors();
}
