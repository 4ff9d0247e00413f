/*
 * Stores the legend's placement and spacing as plain fields with the library's defaults; each
 * setter only assigns.
 */
package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend: where the data set labels go. */
public class Legend extends ComponentBase {
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    boolean mDrawInside;
    float mXEntrySpace = 6f;

    public void setHorizontalAlignment(LegendHorizontalAlignment v) { mHorizontalAlignment = v; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment v) { mVerticalAlignment = v; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVerticalAlignment; }
    public void setOrientation(LegendOrientation v) { mOrientation = v; }
    public LegendOrientation getOrientation() { return mOrientation; }
    public void setDirection(LegendDirection v) { mDirection = v; }
    public LegendDirection getDirection() { return mDirection; }
    public void setDrawInside(boolean v) { mDrawInside = v; }
    public boolean isDrawInsideEnabled() { return mDrawInside; }
    public void setXEntrySpace(float v) { mXEntrySpace = v; }
    public float getXEntrySpace() { return mXEntrySpace; }
}
