package com.github.mikephil.charting.utils;

/** Stands in for MPAndroidChart's MPPointF (zone/FmScoreSend, FmScoreReceive): a point in pixels. */
public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Gives a point back (MPPointF.recycleInstance); points are not pooled here, so nothing to do. */
    public static void recycleInstance(MPPointF point) {
    }

    @Override
    public String toString() {
        return "MPPointF x: " + x + ", y: " + y;
    }
}
