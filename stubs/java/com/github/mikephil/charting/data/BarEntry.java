package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's BarEntry (zone/FmScoreSend, FmScoreReceive). */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
