package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/** Stand-in for MPAndroidChart's OnChartGestureListener (the stand-in chart takes no gestures). */
public interface OnChartGestureListener {
    void onChartSingleTapped(MotionEvent me);
}
