package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stands in for MPAndroidChart's OnChartValueSelectedListener (zone/FmScore*). FmScoreSend overrides
 * it with the highlight type's shortened name (c.d), the others with Highlight: a chart calls the
 * Highlight form, which by default hands over to the c.d form.
 */
public interface OnChartValueSelectedListener {
    default void onValueSelected(Entry e, Highlight h) {
        onValueSelected(e, (com.github.mikephil.charting.c.d) h);
    }

    default void onValueSelected(Entry e, com.github.mikephil.charting.c.d h) {
    }

    void onNothingSelected();
}
