/*
 * Formats axis values as whole numbers with digit grouping.
 */
package com.gardevio.jw.zone;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * 千位分隔符格式化类
 */
public class ThousandsValueFormatter implements IAxisValueFormatter {
    private DecimalFormat formatter;

    public ThousandsValueFormatter() {
        // Groups by threes with no fraction digits: 1234567.8 prints as 1,234,568, with the
        // separator taken from the default locale.
        this.formatter = new DecimalFormat("###,###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return formatter.format(value);
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
