package com.b.a.h;

import android.view.View;

/** Stands in for the dialog library's enter animation com.b.a.h.b_2 (zone/AcSet): slides up and fades in. */
public class b_2 extends com.b.a.a_2 {
    @Override
    public void play(View view, Runnable end) {
        view.setAlpha(0f);
        view.setTranslationY(60 * view.getResources().getDisplayMetrics().density);
        view.animate().alpha(1f).translationY(0).setDuration(duration).withEndAction(end);
    }
}
