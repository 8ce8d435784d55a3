package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/** Stands in for MPAndroidChart's AxisBase (zone/*LabelFormatter, ThousandsValueFormatter, FmScoreSend/Receive). */
public abstract class AxisBase extends ComponentBase {
    /** Decimals of labels written without a formatter. */
    public int e = 1;
    public boolean drawGridLines = true;
    public float granularity;
    public int labelCount = 6;
    public Float axisMinimum;
    public IAxisValueFormatter formatter;

    /** Grid lines drawn. */
    public void a(boolean draw) {
        drawGridLines = draw;
    }

    /** Least step between labels. */
    public void c(float granularity) {
        this.granularity = granularity;
    }

    /** Number of labels. */
    public void c(int count) {
        labelCount = count;
    }

    /** Number of labels (force: exactly that many). */
    public void a(int count, boolean force) {
        labelCount = count;
    }

    public void a(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** Lowest value of the axis. */
    public void d(float min) {
        axisMinimum = min;
    }

    public String label(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.format(Locale.US, "%." + e + "f", value);
    }
}
