package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Stands in for MPAndroidChart's IBarDataSet (zone/FmScoreSend, FmScoreReceive). */
public interface IBarDataSet {
    List<BarEntry> getValues();

    String getLabel();

    int getColor(int index);
}
