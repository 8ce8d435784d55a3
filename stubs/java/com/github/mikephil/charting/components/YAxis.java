package com.github.mikephil.charting.components;

/** Stands in for MPAndroidChart's YAxis (zone/FmScoreSend, FmScoreReceive); labels beside the chart. */
public class YAxis extends AxisBase {
    public enum AxisDependency {LEFT}

    public enum YAxisLabelPosition {OUTSIDE_CHART}

    public YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    public float spaceTop = 10;

    public void setPosition(YAxisLabelPosition position) {
        labelPosition = position;
    }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
