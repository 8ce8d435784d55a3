package com.github.mikephil.charting.data;

import java.util.List;

/** Stands in for MPAndroidChart's PieDataSet (zone/FmScoreScore). */
public class PieDataSet extends DataSet<PieEntry> {
    public float sliceSpace, selectionShift = 18;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** Space between slices (dp). */
    public void setSliceSpace(float space) {
        // Unclamped, unlike MPAndroidChart, which keeps it within 0 to 20 dp.
        sliceSpace = space;
    }

    /** Room left around the pie for a picked slice (dp). */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    /** Colours, one per slice in turn. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}
