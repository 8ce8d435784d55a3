package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's PieEntry (zone/FmScoreScore): a slice's value and label. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
