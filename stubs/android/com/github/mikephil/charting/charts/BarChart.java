/*
 * Description, right axis, grid lines and bar values are never drawn here, though MPAndroidChart
 * draws all four by default.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Stand-in for MPAndroidChart's BarChart: a plain view that draws the bars it is given, the
 * y axis labels, the x labels and the legend labels. It takes no touch gestures.
 */
public class BarChart extends View {
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private boolean mDragEnabled = true;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public BarData getData() { return mData; }
    public void setData(BarData data) { mData = data; invalidate(); }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public boolean isDragEnabled() { return mDragEnabled; }
    /**
     * These eight setters keep nothing and no gesture listener is ever called, where
     * MPAndroidChart uses them for the grid background, scaling, pinch zoom, tap highlights, bar
     * shadows, value placement and markers.
     */
    public void setDrawGridBackground(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setHighlightPerTapEnabled(boolean enabled) { }
    public void setDrawBarShadow(boolean enabled) { }
    public void setDrawValueAboveBar(boolean enabled) { }
    public void setDrawMarkers(boolean enabled) { }
    public void setOnChartGestureListener(OnChartGestureListener l) { }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this draws nothing, where MPAndroidChart shows its no-data text.
        if (mData == null) return;
        float text = 10 * getResources().getDisplayMetrics().density;
        mPaint.setTextSize(text);
        float minX = 0, maxX = 0, maxY = 0;
        for (IBarDataSet set : mData.getDataSets())
            for (BarEntry e : set.getEntries()) { maxX = Math.max(maxX, e.getX()); maxY = Math.max(maxY, e.getY()); }
        float bottom = mAxisLeft.getAxisMinimum(), top = maxY;
        if (mAxisLeft.isEnabled() && mAxisLeft.getAxisMaximum() > bottom) top = mAxisLeft.getAxisMaximum();
        if (top <= bottom) top = bottom + 1;
        float left = mAxisLeft.isEnabled() ? mPaint.measureText(mAxisLeft.label(top)) + text / 2 : 0;
        float plotBottom = getHeight() - (mXAxis.isEnabled() ? text * 1.5f : 0);
        float plotTop = (mLegend.isEnabled() ? text * 1.5f : 0) - mPaint.ascent();
        float slot = (getWidth() - left) / (maxX - minX + 1);
        float h = plotBottom - plotTop;
        mPaint.setColor(mAxisLeft.getTextColor());
        int steps = Math.max(1, mAxisLeft.getLabelCount() - 1);
        for (int i = 0; mAxisLeft.isEnabled() && i <= steps; i++) {
            float v = bottom + (top - bottom) * i / steps, y = plotBottom - h * i / steps;
            canvas.drawText(mAxisLeft.label(v), 0, y, mPaint);
        }
        float legendX = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            int color = set.getColors().isEmpty() ? 0xff000000 : set.getColors().get(0);
            for (BarEntry e : set.getEntries()) {
                float cx = left + slot * (e.getX() - minX + 0.5f), w = slot * mData.getBarWidth() / 2;
                float y = Math.max(bottom, Math.min(top, e.getY()));
                mPaint.setColor(color);
                canvas.drawRect(cx - w, plotBottom - h * (y - bottom) / (top - bottom), cx + w, plotBottom, mPaint);
            }
            if (mLegend.isEnabled() && set.getLabel() != null && !set.getLabel().isEmpty()) {
                canvas.drawRect(legendX, text * 0.3f, legendX + text, text * 1.3f, mPaint);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(set.getLabel(), legendX + text * 1.3f, text * 1.2f, mPaint);
                legendX += text * 1.3f + mPaint.measureText(set.getLabel()) + mLegend.getXEntrySpace();
            }
        }
        mPaint.setColor(mXAxis.getTextColor());
        for (int x = (int) minX; mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && x <= maxX; x++)
            canvas.drawText(mXAxis.label(x), left + slot * (x - minX + 0.1f), getHeight() - text / 3, mPaint);
    }
}
