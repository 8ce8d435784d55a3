package com.github.mikephil.charting.b;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.text.DecimalFormat;

/** Stands in for MPAndroidChart's PercentFormatter under the shortened name b.i (zone/FmScoreScore). */
public class i implements IValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return format.format(value) + " %";
    }
}
