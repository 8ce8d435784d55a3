package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Stands in for MPAndroidChart's IAxisValueFormatter (zone/*LabelFormatter, ThousandsValueFormatter). */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);

    int getDecimalDigits();
}
