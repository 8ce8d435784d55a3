package com.github.mikephil.charting.highlight;

/** Stands in for MPAndroidChart's Highlight (zone/FmScoreScore, FmScoreReceive); FmScoreSend names it c.d. */
public class Highlight extends com.github.mikephil.charting.c.d {
    public Highlight(float x, int dataSetIndex) {
        super(x, dataSetIndex);
    }
}
