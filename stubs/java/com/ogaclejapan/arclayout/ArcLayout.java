package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for ogaclejapan's ArcLayout (layouts pub_arclayout_*, _sundry/ArcMenuAnimator): lays its
 * children on a quarter arc around the bottom-right corner, from the left edge up to the top edge.
 */
public class ArcLayout extends ViewGroup {
    public ArcLayout(Context context) {
        super(context);
    }

    /**
     * Unlike ogaclejapan's ArcLayout, which takes its origin, radius and arc colour from
     * attributes and paints the arc, this stub reads no attributes and paints nothing, so the arc
     * always sits at the bottom-right.
     */
    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        measureChildren(widthSpec, heightSpec);
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthSpec), resolveSize(size, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int m = 0, n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            m = Math.max(m, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            n++;
        }
        float cx = getWidth() - getPaddingRight() - m / 2f, cy = getHeight() - getPaddingBottom() - m / 2f;
        float radius = Math.min(cx - getPaddingLeft() - m / 2f, cy - getPaddingTop() - m / 2f);
        for (int i = 0, k = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            double angle = Math.toRadians(180 + (n == 1 ? 45 : 90.0 * k++ / (n - 1)));
            int x = (int) (cx + radius * Math.cos(angle)), y = (int) (cy + radius * Math.sin(angle));
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }
}
