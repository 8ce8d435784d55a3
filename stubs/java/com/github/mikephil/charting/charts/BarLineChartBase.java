package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * Stands in for MPAndroidChart's BarLineChartBase (zone/*LabelFormatter, BarChart): a chart with axes.
 * It is not zoomed or dragged, so scaling, pinch zoom and highlight by drag have nothing to switch.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    protected boolean drawGridBackground;
    protected int maxVisibleValueCount = 100;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    /** Values are written only while there are at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }
}
