package com.github.mikephil.charting.c;

/** Stands in for MPAndroidChart's Highlight under the shortened name c.d (zone/FmScoreSend): a picked value. */
public class d {
    private final float x;
    private final int dataSetIndex;

    public d(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    /** x of the picked value. */
    public float a() {
        return x;
    }

    /** Index of its data set. */
    public int f() {
        return dataSetIndex;
    }
}
