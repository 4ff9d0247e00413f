package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Stand-in for MPAndroidChart's ComponentBase: an on/off switch and a text colour. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }
}
