package com.b.a.i;

import android.view.View;

/** Stands in for the dialog library's exit animation com.b.a.i.c (zone/AcSet): slides down and fades out. */
public class c extends com.b.a.a_2 {
    @Override
    public void play(View view, Runnable end) {
        view.animate().alpha(0f).translationY(60 * view.getResources().getDisplayMetrics().density)
                .setDuration(duration).withEndAction(end);
    }
}
