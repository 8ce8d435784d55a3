package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

/** Stands in for MPAndroidChart's IValueFormatter: the text of a drawn value (PieData.setValueFormatter, PercentFormatter). */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
