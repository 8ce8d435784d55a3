package com.github.mikephil.charting.data;

import com.github.mikephil.charting.d.b.a_2;

import java.util.ArrayList;
import java.util.List;

/** Stands in for MPAndroidChart's BarData (zone/FmScoreSend, FmScoreReceive). */
public class BarData extends ChartData<a_2> {
    public float barWidth = 0.85f;

    public BarData(List<? extends a_2> dataSets) {
        super(new ArrayList<a_2>(dataSets));
    }

    /** Bar width in x units. */
    public void a(float width) {
        barWidth = width;
    }
}
