package com.github.mikephil.charting.components;

/** Stands in for MPAndroidChart's Legend (zone/FmScore*): where and how the colour keys are drawn. */
public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment {TOP, BOTTOM}

    public enum LegendHorizontalAlignment {LEFT, RIGHT}

    public enum LegendOrientation {HORIZONTAL, VERTICAL}

    public enum LegendForm {SQUARE}

    public LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    public LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    public LegendForm form = LegendForm.SQUARE;
    public boolean drawInside;
    public float formSize = 8, xEntrySpace = 6, yEntrySpace = 0;

    public void setVerticalAlignment(LegendVerticalAlignment v) {
        vertical = v;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment h) {
        horizontal = h;
    }

    public void setOrientation(LegendOrientation o) {
        orientation = o;
    }

    /** Drawn over the chart rather than beside it. */
    public void setDrawInside(boolean inside) {
        drawInside = inside;
    }

    public void setForm(LegendForm f) {
        form = f;
    }

    /** Size of the colour key (dp). */
    public void setFormSize(float size) {
        formSize = size;
    }

    /** Space between entries across (dp). */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    /** Space between entries down (dp). */
    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
