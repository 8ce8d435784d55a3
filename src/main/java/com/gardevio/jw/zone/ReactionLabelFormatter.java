/*
 * Turns an axis position into one of five fixed reaction labels, repeating the list for positions
 * past its end.
 */
package com.gardevio.jw.zone;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 柱形图（反应）横坐标数据格式化类
 */
public class ReactionLabelFormatter implements IAxisValueFormatter {
    protected String[] labels = new String[]{"观点", "赞", "中立", "踩", "鸡肋"};
    private BarLineChartBase<?> chart;

    public ReactionLabelFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates before the modulo: 7.0 becomes 7, and 7 % 5 = 2 gives 中立.
        return labels[(int) value % labels.length];
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
