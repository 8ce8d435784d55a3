package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/** Stands in for MPAndroidChart's BarDataSet (zone/FmScoreSend, FmScoreReceive). */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** Replaces the entries. */
    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    /** Colours, one per bar in turn. */
    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) this.colors.add(c);
    }
}
