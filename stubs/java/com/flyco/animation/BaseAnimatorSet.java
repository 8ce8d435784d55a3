package com.flyco.animation;

import android.view.View;

/** Stands in for the dialog library's show/dismiss animation base BaseAnimatorSet (zone/AcSet). */
public abstract class BaseAnimatorSet {
    protected long duration = 500;

    /** Duration in ms. */
    public BaseAnimatorSet duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Plays the animation on the dialog's view, then runs end (may be null). */
    public abstract void play(View view, Runnable end);
}
