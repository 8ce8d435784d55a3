package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Stands in for MPAndroidChart's ColorTemplate (zone/FmScoreScore). */
public class ColorTemplate {
    /** The holo blue colour. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
