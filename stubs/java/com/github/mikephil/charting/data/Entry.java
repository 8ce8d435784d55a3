package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's Entry (zone/FmScore*): an x and a y. */
public class Entry {
    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /** y. */
    public float getY() {
        return y;
    }
}
