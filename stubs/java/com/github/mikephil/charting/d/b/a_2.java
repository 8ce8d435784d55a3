package com.github.mikephil.charting.d.b;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Stands in for MPAndroidChart's IBarDataSet under the shortened name d.b.a_2 (zone/FmScoreSend). */
public interface a_2 {
    List<BarEntry> getValues();

    String getLabel();

    int getColor(int index);
}
