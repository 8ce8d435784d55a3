package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

/** Stands in for MPAndroidChart's ChartData: the data sets and how their values are written. */
public class ChartData<T> {
    protected final List<T> dataSets;
    public IValueFormatter valueFormatter;
    public float valueTextSize = 13;
    public int valueTextColor = Color.BLACK;
    public Typeface valueTypeface;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    /** Number of data sets. */
    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The data set at index. */
    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Data changed: nothing is cached here (charts read the data when they draw). */
    public void notifyDataChanged() {
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Value text size (dp). */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** Value text colour. */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    /** A value's text: through the formatter, else without needless decimals. */
    public String format(float value, Entry entry, int dataSetIndex) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, entry, dataSetIndex);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
