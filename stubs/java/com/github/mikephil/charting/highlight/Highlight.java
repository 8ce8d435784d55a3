package com.github.mikephil.charting.highlight;

/** Stands in for MPAndroidChart's Highlight (zone/FmScoreScore, FmScoreSend, FmScoreReceive): a picked value. */
public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    /** x of the picked value. */
    public float getX() {
        return x;
    }

    /** Index of its data set. */
    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
