package com.flyco.animation.SlideEnter;

import android.view.View;

/** Stands in for the dialog library's enter animation SlideBottomEnter (zone/AcSet): slides up and fades in. */
public class SlideBottomEnter extends com.flyco.animation.BaseAnimatorSet {
    @Override
    public void play(View view, Runnable end) {
        view.setAlpha(0f);
        view.setTranslationY(60 * view.getResources().getDisplayMetrics().density);
        view.animate().alpha(1f).translationY(0).setDuration(duration).withEndAction(end);
    }
}
