package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

/** Stands in for MPAndroidChart's DataSet: entries, a label and colours (taken in turn per entry). */
public class DataSet<T extends Entry> {
    protected List<T> values;
    protected final String label;
    protected List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
        colors.add(ColorTemplate.getHoloBlue());
    }

    public List<T> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
