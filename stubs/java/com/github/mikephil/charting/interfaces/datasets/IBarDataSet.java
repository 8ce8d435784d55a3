package com.github.mikephil.charting.interfaces.datasets;

/** Stands in for MPAndroidChart's IBarDataSet (zone/FmScoreReceive); FmScoreSend names it d.b.a_2. */
public interface IBarDataSet extends com.github.mikephil.charting.d.b.a_2 {
}
