package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/** Stands in for MPAndroidChart's AxisBase (zone/*LabelFormatter, ThousandsValueFormatter, FmScoreSend/Receive). */
public abstract class AxisBase extends ComponentBase {
    /** Decimals of labels written without a formatter. */
    public int mDecimals = 1;
    public boolean drawGridLines = true;
    public float granularity;
    public int labelCount = 6;
    public Float axisMinimum;
    public IAxisValueFormatter formatter;

    /** Grid lines drawn. */
    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    /** Least step between labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** Number of labels. */
    public void setLabelCount(int count) {
        // The count is not clamped here. MPAndroidChart keeps it between 2 and 25.
        labelCount = count;
    }

    /** Number of labels (force: exactly that many). */
    public void setLabelCount(int count, boolean force) {
        // force is ignored here. In MPAndroidChart, true makes the axis show exactly count evenly
        // spaced labels.
        labelCount = count;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** Lowest value of the axis. */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public String label(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.format(Locale.US, "%." + mDecimals + "f", value);
    }
}
