/*
 * Turns an axis position into one of six fixed reaction labels, repeating the list for positions
 * past its end.
 */
package com.gardevio.jw.zone;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 折线图（新闻反应）数据格式化类
 */
public class NewsReactionLabelFormatter implements IAxisValueFormatter {
    protected String[] labels = new String[]{"见闻", "观点", "赞", "中立", "踩", "鸡肋"};
    private BarLineChartBase<?> chart;

    public NewsReactionLabelFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates before the modulo: 6.8 becomes 6, and 6 % 6 = 0 gives 见闻.
        return labels[(int) value % labels.length];
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
