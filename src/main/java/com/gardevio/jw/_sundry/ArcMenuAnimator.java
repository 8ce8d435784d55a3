package com.gardevio.jw._sundry;

import android.content.Context;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.gardevio.jw.R;
import com.nineoldandroids.a.a_2;
import com.nineoldandroids.a.d;
import com.nineoldandroids.a.l;
import com.nineoldandroids.a.n;
import com.ogaclejapan.arclayout.ArcLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Singleton that animates the children of the menu's ArcLayout. openMenu stores the radius and
 * anchor position that closeMenu reuses, so a close relies on an earlier open.
 */
public class ArcMenuAnimator {

    public static final String ALPHA = "alpha";
    public static final String ROTATION = "rotation";
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_Y = "translationY";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";

    private int radius;
    private int[] anchorLocation = new int[2];

    private static ArcMenuAnimator instance;
    private static float menuItemRadius;

    private ArcMenuAnimator() {
    }

    /**
     * The first caller's Context fixes menuItemRadius for the whole process; later contexts are
     * ignored. Example: padding 16 px plus button 48 px / 2 gives 40 px.
     */
    public static ArcMenuAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new ArcMenuAnimator();
            menuItemRadius = context.getResources().getDimension(R.dimen.pub_lvi_paddinglr) +
                    context.getResources().getDimension(R.dimen.img_btn_normal) / 2;
        }
        return instance;
    }

    public static n alphaAnimator(float... values) {
        return n.a(ALPHA, values);
    }

    public static n rotationAnimator(float... values) {
        return n.a(ROTATION, values);
    }

    public static n translationXAnimator(float... values) {
        return n.a(TRANSLATION_X, values);
    }

    public static n translationYAnimator(float... values) {
        return n.a(TRANSLATION_Y, values);
    }

    public static n scaleXAnimator(float... values) {
        return n.a(SCALE_X, values);
    }

    public static n scaleYAnimator(float... values) {
        return n.a(SCALE_Y, values);
    }

    public void openMenu(final View menuView, View anchorView, int radius) {
        // Kept so closeMenu starts each item from the same Y offset that opening ends at.
        this.radius = radius;

        ArcLayout arcLayout = (ArcLayout) menuView.findViewById(R.id.arc_layout);

        // Brought to front so the menu draws above its sibling views.
        menuView.bringToFront();
        menuView.setVisibility(View.VISIBLE);

        List<a_2> animList = new ArrayList<>();
        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createOpenItemAnimator(anchorView, arcLayout.getChildAt(i), radius));
        }

        d animSet = new d();
        animSet.c(400);
        animSet.a(new OvershootInterpolator());
        animSet.a((Collection) animList);
        animSet.a();
    }

    public void closeMenu(final View menuView) {
        ArcLayout arcLayout = (ArcLayout) menuView.findViewById(R.id.arc_layout);

        List<a_2> animList = new ArrayList<>();
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createCloseItemAnimator(arcLayout.getChildAt(i)));
        }

        d animSet = new d();
        animSet.c(400);
        animSet.a(new AnticipateInterpolator());
        animSet.a((Collection) animList);
        // INVISIBLE rather than GONE, so the menu keeps its layout space.
        animSet.a(new com.nineoldandroids.a.c() {
            @Override
            public void a(a_2 animation) {
                super.a(animation);
                menuView.setVisibility(View.INVISIBLE);
            }
        });
        animSet.a();
    }

    public void collapseMenuTo(final View menuView, View anchorView, int distance) {
        ArcLayout arcLayout = (ArcLayout) menuView.findViewById(R.id.arc_layout);

        List<a_2> animList = new ArrayList<>();
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createCollapseItemAnimator(anchorView, arcLayout.getChildAt(i), distance));
        }

        d animSet = new d();
        animSet.c(400);
        animSet.a(new AnticipateInterpolator());
        animSet.a((Collection) animList);
        animSet.a(new com.nineoldandroids.a.c() {
            @Override
            public void a(a_2 animation) {
                super.a(animation);
                menuView.setVisibility(View.INVISIBLE);
            }
        });
        animSet.a();
    }

    private a_2 createOpenItemAnimator(View anchorView, View item, int radius) {
        int[] anchorLocationOnScreen = new int[2];
        anchorView.getLocationOnScreen(anchorLocationOnScreen);

        int[] itemLocationOnScreen = new int[2];
        item.getLocationOnScreen(itemLocationOnScreen);

        // Screen offset from the item to the anchor. Example: anchor x 500, item x 300 gives 200.
        float translationXUnit = anchorLocationOnScreen[0] - itemLocationOnScreen[0];
        float translationYUnit = anchorLocationOnScreen[1] - itemLocationOnScreen[1];
        // Overwritten for every item with the same anchor position. closeMenu reads it later, even
        // if the anchor has moved since.
        anchorLocation[0] = anchorLocationOnScreen[0];
        anchorLocation[1] = anchorLocationOnScreen[1];

        com.nineoldandroids.b.a_2.d(item, 0f);
        com.nineoldandroids.b.a_2.i(item, translationXUnit);
        com.nineoldandroids.b.a_2.j(item, translationYUnit);

        n alpha = alphaAnimator(0, 1);
        n rotation = rotationAnimator(0, 720);
        // X ends at -1.5 × menuItemRadius. Example: radius 40 gives an end of -60, with a start 40
        // left of the anchor offset.
        n translationX = translationXAnimator(translationXUnit - menuItemRadius, -menuItemRadius - menuItemRadius / 2);
        // Y ends at +radius, the value closeMenu starts from.
        n translationY = translationYAnimator(translationYUnit, 0f + radius);

        return l.a(item, new n[]{alpha, rotation, translationX, translationY});
    }

    private a_2 createCloseItemAnimator(final View item) {
        int[] itemLocationOnScreen = new int[2];
        item.getLocationOnScreen(itemLocationOnScreen);

        // Uses the anchor saved by the last openMenu. Without any open it is (0, 0).
        float translationXUnit = anchorLocation[0] - itemLocationOnScreen[0];
        float translationYUnit = anchorLocation[1] - itemLocationOnScreen[1];

        n alpha = alphaAnimator(1, 0);
        n rotation = rotationAnimator(720, 0);
        // Starts where opening ended and shifts by the same anchor offset.
        n translationX = translationXAnimator(-menuItemRadius - menuItemRadius / 2, translationXUnit - menuItemRadius - menuItemRadius / 2);
        n translationY = translationYAnimator(0f + radius, translationYUnit + radius);

        a_2 objectAnimator = l.a(item, new n[]{alpha, rotation, translationX, translationY});
        objectAnimator.a(new com.nineoldandroids.a.c() {
            @Override
            public void a(a_2 animation) {
                super.a(animation);
                com.nineoldandroids.b.a_2.i(item, 0);
                com.nineoldandroids.b.a_2.j(item, 0);
            }
        });

        return objectAnimator;
    }

    private a_2 createCollapseItemAnimator(View anchorView, final View item, int distance) {
        int[] anchorLocationOnScreen = new int[2];
        anchorView.getLocationOnScreen(anchorLocationOnScreen);

        int[] itemLocationOnScreen = new int[2];
        item.getLocationOnScreen(itemLocationOnScreen);

        float translationXUnit = anchorLocationOnScreen[0] - itemLocationOnScreen[0];
        float translationYUnit = anchorLocationOnScreen[1] - itemLocationOnScreen[1];

        n alpha = alphaAnimator(1, 0);
        n rotation = rotationAnimator(720, 0);
        // Unlike closeMenu, this reads the anchor's current position and uses distance. It leaves
        // the stored radius and anchor unchanged.
        n translationX = translationXAnimator(0, translationXUnit);
        n translationY = translationYAnimator(0f + distance, translationYUnit + distance);

        a_2 objectAnimator = l.a(item, new n[]{alpha, rotation, translationX, translationY});
        objectAnimator.a(new com.nineoldandroids.a.c() {
            @Override
            public void a(a_2 animation) {
                super.a(animation);
                com.nineoldandroids.b.a_2.i(item, 0);
                com.nineoldandroids.b.a_2.j(item, 0);
            }
        });

        return objectAnimator;
    }
}
