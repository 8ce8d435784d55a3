package com.github.mikephil.charting.data;

import java.util.Collections;

/** Stands in for MPAndroidChart's PieData (zone/FmScoreScore): one data set. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
