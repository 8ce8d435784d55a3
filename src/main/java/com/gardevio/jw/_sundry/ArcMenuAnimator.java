/*
 * Animates the children of the ArcLayout inside a menu view: opening flies each child out from an
 * anchor view's screen position while fading in and spinning two full turns, and closing or
 * collapsing runs the reverse and then hides the menu view. One shared instance keeps the radius
 * and the anchor position from the latest openMenu, and closeMenu reads both, so closing is meant
 * to follow an open. Each operation builds one ObjectAnimator per child and plays them all at once
 * in a 400 ms AnimatorSet. menuItemRadius is read once from two dimension resources on the first
 * getInstance call.
 */
package com.gardevio.jw._sundry;

import android.content.Context;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.gardevio.jw.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.ogaclejapan.arclayout.ArcLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArcMenuAnimator {

    /**
     * These names are the view properties that ObjectAnimator drives on each item through its
     * matching setter, such as setAlpha for "alpha".
     */
    public static final String ALPHA = "alpha";
    public static final String ROTATION = "rotation";
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_Y = "translationY";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";

    /**
     * Set by openMenu and reused by closeMenu, so a close returns items along the same vertical
     * offset the open used; it is 0 before any open.
     */
    private int radius;
    /**
     * Anchor screen position saved during openMenu for closeMenu, which takes no anchor view; it
     * holds {0, 0} until the first open.
     */
    private int[] anchorLocation = new int[2];

    private static ArcMenuAnimator instance;
    /**
     * Static and set only on the first getInstance call, so a Context passed later has no effect
     * on it.
     */
    private static float menuItemRadius;

    private ArcMenuAnimator() {
    }

    /**
     * The lazy creation has no locking, so it assumes calls from a single thread, normally the UI
     * thread.
     */
    public static ArcMenuAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new ArcMenuAnimator();
            // Half the button size plus the item padding; the open and close paths shift items
            // left by 1.5 times this value.
            menuItemRadius = context.getResources().getDimension(R.dimen.pub_lvi_paddinglr) +
                    context.getResources().getDimension(R.dimen.img_btn_normal) / 2;
        }
        return instance;
    }

    public static PropertyValuesHolder alphaAnimator(float... values) {
        return PropertyValuesHolder.ofFloat(ALPHA, values);
    }

    public static PropertyValuesHolder rotationAnimator(float... values) {
        return PropertyValuesHolder.ofFloat(ROTATION, values);
    }

    public static PropertyValuesHolder translationXAnimator(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
    }

    public static PropertyValuesHolder translationYAnimator(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
    }

    public static PropertyValuesHolder scaleXAnimator(float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_X, values);
    }

    public static PropertyValuesHolder scaleYAnimator(float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_Y, values);
    }

    public void openMenu(final View menuView, View anchorView, int radius) {
        this.radius = radius;

        ArcLayout arcLayout = (ArcLayout) menuView.findViewById(R.id.arc_layout);

        // The menu is raised and made visible before the loop, because each item animator reads
        // the item's on-screen position.
        menuView.bringToFront();
        menuView.setVisibility(View.VISIBLE);

        List<Animator> animList = new ArrayList<>();
        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createOpenItemAnimator(anchorView, arcLayout.getChildAt(i), radius));
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        // An interpolator set on the AnimatorSet is passed to every child animator, so each item
        // overshoots its resting spot and settles back.
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether((Collection) animList);
        animSet.start();
    }

    public void closeMenu(final View menuView) {
        ArcLayout arcLayout = (ArcLayout) menuView.findViewById(R.id.arc_layout);

        List<Animator> animList = new ArrayList<>();
        // Under playTogether every child starts at the same moment, so the reverse order does not
        // stagger them.
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createCloseItemAnimator(arcLayout.getChildAt(i)));
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether((Collection) animList);
        animSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs once after every item animator has ended, which hides the whole menu only
                // after the last item finishes.
                menuView.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();
    }

    /**
     * Unlike closeMenu, it targets the anchor given here and uses distance as the vertical base,
     * and it leaves the stored radius and anchor untouched.
     */
    public void collapseMenuTo(final View menuView, View anchorView, int distance) {
        ArcLayout arcLayout = (ArcLayout) menuView.findViewById(R.id.arc_layout);

        List<Animator> animList = new ArrayList<>();
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createCollapseItemAnimator(anchorView, arcLayout.getChildAt(i), distance));
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether((Collection) animList);
        animSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                menuView.setVisibility(View.INVISIBLE);
            }
        });
        animSet.start();
    }

    /**
     * The offset is the anchor minus the item on screen: an anchor at (100, 800) and an item at
     * (300, 500) give (-200, 300). With menuItemRadius 40 and radius 250, X runs from -240 to -60
     * and Y from 300 to 250.
     */
    private Animator createOpenItemAnimator(View anchorView, View item, int radius) {
        int[] anchorLocationOnScreen = new int[2];
        anchorView.getLocationOnScreen(anchorLocationOnScreen);

        int[] itemLocationOnScreen = new int[2];
        item.getLocationOnScreen(itemLocationOnScreen);

        float translationXUnit = anchorLocationOnScreen[0] - itemLocationOnScreen[0];
        float translationYUnit = anchorLocationOnScreen[1] - itemLocationOnScreen[1];
        // Saved for createCloseItemAnimator, which later moves items back to this point.
        anchorLocation[0] = anchorLocationOnScreen[0];
        anchorLocation[1] = anchorLocationOnScreen[1];

        // Alpha and translation are applied at once, so the item is hidden at the anchor instead
        // of showing at its laid-out spot before the first frame.
        com.nineoldandroids.view.ViewHelper.setAlpha(item, 0f);
        com.nineoldandroids.view.ViewHelper.setTranslationX(item, translationXUnit);
        com.nineoldandroids.view.ViewHelper.setTranslationY(item, translationYUnit);

        PropertyValuesHolder alpha = alphaAnimator(0, 1);
        PropertyValuesHolder rotation = rotationAnimator(0, 720);
        PropertyValuesHolder translationX = translationXAnimator(translationXUnit - menuItemRadius, -menuItemRadius - menuItemRadius / 2);
        PropertyValuesHolder translationY = translationYAnimator(translationYUnit, 0f + radius);

        return ObjectAnimator.ofPropertyValuesHolder(item, new PropertyValuesHolder[]{alpha, rotation, translationX, translationY});
    }

    private Animator createCloseItemAnimator(final View item) {
        int[] itemLocationOnScreen = new int[2];
        item.getLocationOnScreen(itemLocationOnScreen);

        // The item is measured while it still carries the open's end translation, and the end
        // values keep the same -1.5·menuItemRadius and +radius shift the open ended with.
        float translationXUnit = anchorLocation[0] - itemLocationOnScreen[0];
        float translationYUnit = anchorLocation[1] - itemLocationOnScreen[1];

        PropertyValuesHolder alpha = alphaAnimator(1, 0);
        PropertyValuesHolder rotation = rotationAnimator(720, 0);
        // The start values match where createOpenItemAnimator leaves the item, so the close begins
        // without a jump.
        PropertyValuesHolder translationX = translationXAnimator(-menuItemRadius - menuItemRadius / 2, translationXUnit - menuItemRadius - menuItemRadius / 2);
        PropertyValuesHolder translationY = translationYAnimator(0f + radius, translationYUnit + radius);

        Animator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(item, new PropertyValuesHolder[]{alpha, rotation, translationX, translationY});
        objectAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The item's translation is reset after its fade to 0 alpha, so the next openMenu
                // measures the item at its laid-out position.
                com.nineoldandroids.view.ViewHelper.setTranslationX(item, 0);
                com.nineoldandroids.view.ViewHelper.setTranslationY(item, 0);
            }
        });

        return objectAnimator;
    }

    private Animator createCollapseItemAnimator(View anchorView, final View item, int distance) {
        int[] anchorLocationOnScreen = new int[2];
        anchorView.getLocationOnScreen(anchorLocationOnScreen);

        int[] itemLocationOnScreen = new int[2];
        item.getLocationOnScreen(itemLocationOnScreen);

        float translationXUnit = anchorLocationOnScreen[0] - itemLocationOnScreen[0];
        float translationYUnit = anchorLocationOnScreen[1] - itemLocationOnScreen[1];

        PropertyValuesHolder alpha = alphaAnimator(1, 0);
        PropertyValuesHolder rotation = rotationAnimator(720, 0);
        // Items start at their laid-out X, since no menuItemRadius shift is applied here, and they
        // move fully onto the anchor's X offset.
        PropertyValuesHolder translationX = translationXAnimator(0, translationXUnit);
        // Both Y values carry distance, so the item starts distance below its laid-out spot and
        // ends at the anchor's Y offset plus distance.
        PropertyValuesHolder translationY = translationYAnimator(0f + distance, translationYUnit + distance);

        Animator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(item, new PropertyValuesHolder[]{alpha, rotation, translationX, translationY});
        objectAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                com.nineoldandroids.view.ViewHelper.setTranslationX(item, 0);
                com.nineoldandroids.view.ViewHelper.setTranslationY(item, 0);
            }
        });

        return objectAnimator;
    }
}
