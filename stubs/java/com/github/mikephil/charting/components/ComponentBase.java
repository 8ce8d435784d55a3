package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** Stands in for MPAndroidChart's ComponentBase: what every chart part has. */
public abstract class ComponentBase {
    public boolean enabled = true;
    public float yOffset = 5, textSize = 10;
    public Typeface typeface;

    /** Enabled (drawn). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** y offset (dp). */
    public void setYOffset(float offset) {
        yOffset = offset;
    }

    /** Text size (dp). */
    public void setTextSize(float size) {
        // Not clamped here, unlike MPAndroidChart, which keeps it within 6 to 24.
        textSize = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
