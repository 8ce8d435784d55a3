package com.github.mikephil.charting.h;

import android.graphics.Color;

/** Stands in for MPAndroidChart's ColorTemplate under the shortened name h.a_2 (zone/FmScoreScore). */
public class a_2 {
    /** The holo blue colour. */
    public static int a() {
        return Color.rgb(51, 181, 229);
    }
}
