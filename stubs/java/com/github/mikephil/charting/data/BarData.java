package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stands in for MPAndroidChart's BarData (zone/FmScoreSend, FmScoreReceive). */
public class BarData extends ChartData<IBarDataSet> {
    public float barWidth = 0.85f;

    public BarData(List<? extends IBarDataSet> dataSets) {
        super(new ArrayList<IBarDataSet>(dataSets));
    }

    /** Bar width in x units. */
    public void setBarWidth(float width) {
        barWidth = width;
    }
}
