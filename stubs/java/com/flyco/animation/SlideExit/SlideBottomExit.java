package com.flyco.animation.SlideExit;

import android.view.View;

/** Stands in for the dialog library's exit animation SlideBottomExit (zone/AcSet): slides down and fades out. */
public class SlideBottomExit extends com.flyco.animation.BaseAnimatorSet {
    @Override
    public void play(View view, Runnable end) {
        view.animate().alpha(0f).translationY(60 * view.getResources().getDisplayMetrics().density)
                .setDuration(duration).withEndAction(end);
    }
}
