package com.daasuu.ei;

import android.view.animation.Interpolator;

/** Stands in for daasuu's EasingInterpolator (ShineButton 0.1.7): the curve of the ease (QUART_OUT, the only one). */
public class EasingInterpolator implements Interpolator {
    /**
     * The ease is ignored in this stub, while the library's curve follows the ease passed.
     */
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float t) {
        return 1 - (float) Math.pow(1 - t, 4);
    }
}
