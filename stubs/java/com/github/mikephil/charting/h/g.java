package com.github.mikephil.charting.h;

/** Stands in for MPAndroidChart's MPPointF under the shortened name h.g (zone/FmScoreSend, FmScoreReceive): a point in pixels. */
public class g {
    public float x, y;

    public g(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Gives a point back (MPPointF.recycleInstance); points are not pooled here, so nothing to do. */
    public static void a(g point) {
    }

    @Override
    public String toString() {
        return "MPPointF x: " + x + ", y: " + y;
    }
}
