package com.b.a;

import android.view.View;

/** Stands in for the dialog library's show/dismiss animation base (called as com.b.a.a_2 in zone/AcSet). */
public abstract class a_2 {
    protected long duration = 500;

    /** Duration in ms. */
    public a_2 a(long duration) {
        this.duration = duration;
        return this;
    }

    /** Plays the animation on the dialog's view, then runs end (may be null). */
    public abstract void play(View view, Runnable end);
}
