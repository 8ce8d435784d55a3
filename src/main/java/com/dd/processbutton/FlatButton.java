/*
 * A Button whose background is a StateListDrawable built from the pb_* XML attributes. Every
 * constructor calls a(context, attrs). That method creates the state list, fills it only when
 * attributes are present, records the current text, and installs the list as the background.
 * Pressed, focused and selected states each get a rounded rectangle in the pressed color. The
 * default state gets two layers: the pressed color below and the normal color on top.
 */
package com.dd.processbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 扁平样式的按钮
 */
public class FlatButton extends Button {

    private StateListDrawable a;
    private float c;
    private CharSequence b;

    public FlatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        a(context, attrs);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(context, attrs);
    }

    public FlatButton(Context context) {
        super(context);
        a(context, null);
    }

    private void a(Context context, AttributeSet attrs) {
        // Created before attributes are read so b(context, attrs) can add states to it; without an
        // AttributeSet it stays empty and the corner radius stays 0.
        a = new StateListDrawable();

        if (attrs != null) {
            b(context, attrs);
        }
        // Captures the text present at construction; later setText calls do not update it, only
        // setNormalText does.
        b = getText().toString();

        setBackgroundCompat(a);
    }

    private void b(Context context, AttributeSet attrs) {
        // Goes through the overridable hook, which may return null; then no states are added.
        TypedArray attr = getTypedArray(context, attrs, R.styleable.FlatButton);
        if (attr == null) {
            return;
        }

        try {
            float defaultRadius = getDimension(R.dimen.corner_radius);
            // Must be set before the drawables are built, since both builders read
            // getCornerRadius().
            c = attr.getDimension(R.styleable.FlatButton_pb_cornerRadius, defaultRadius);

            // StateListDrawable uses the first entry that matches, so the empty catch-all set must
            // come last; each call builds its own mutated drawable.
            a.addState(new int[]{android.R.attr.state_pressed}, b(attr));
            a.addState(new int[]{android.R.attr.state_focused}, b(attr));
            a.addState(new int[]{android.R.attr.state_selected}, b(attr));
            a.addState(new int[]{}, a(attr));
        } finally {
            // In finally so the TypedArray is returned even if a cast or lookup throws.
            attr.recycle();
        }
    }

    private LayerDrawable a(TypedArray attr) {
        // mutate() keeps the color and radius changes from reaching other drawables loaded from
        // the same resource; the casts need a layer-list whose first two layers are shapes.
        LayerDrawable drawable = (LayerDrawable) getDrawable(R.drawable.rect_normal).mutate();

        //pressed
        GradientDrawable bottomDrawable = (GradientDrawable) drawable.getDrawable(0).mutate();
        bottomDrawable.setCornerRadius(getCornerRadius());
        int defaultColor = getColor(R.color.blue_pressed);
        int normalColor = attr.getColor(R.styleable.FlatButton_pb_colorPressed, defaultColor);
        bottomDrawable.setColor(normalColor);

        //normal
        GradientDrawable baseDrawable = (GradientDrawable) drawable.getDrawable(1).mutate();
        baseDrawable.setCornerRadius(getCornerRadius());
        defaultColor = getColor(R.color.blue_normal);
        normalColor = attr.getColor(R.styleable.FlatButton_pb_colorNormal, defaultColor);
        baseDrawable.setColor(normalColor);

        return drawable;
    }

    private Drawable b(TypedArray attr) {
        GradientDrawable drawable = (GradientDrawable) getDrawable(R.drawable.rect_pressed).mutate();
        drawable.setCornerRadius(getCornerRadius());
        int defaultColor = getColor(R.color.blue_pressed);
        int pressedColor = attr.getColor(R.styleable.FlatButton_pb_colorPressed, defaultColor);
        drawable.setColor(pressedColor);

        return drawable;
    }

    /**
     * Protected, so subclasses can override these resource and attribute lookups.
     */
    protected Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    protected float getDimension(int dimensionId) {
        return getResources().getDimension(dimensionId);
    }

    protected int getColor(int resId) {
        return getResources().getColor(resId);
    }

    protected TypedArray getTypedArray(Context context, AttributeSet attrs, int[] styleable) {
        return context.obtainStyledAttributes(attrs, styleable, 0, 0);
    }

    public float getCornerRadius() {
        return c;
    }

    public StateListDrawable getNormalDrawable() {
        return a;
    }

    public CharSequence getNormalText() {
        return b;
    }

    public void setNormalText(CharSequence normalText) {
        this.b = normalText;
    }

    @SuppressLint("NewApi")
    public void setBackgroundCompat(Drawable drawable) {
        // Setting a background can replace padding with the drawable's own, so the current padding
        // is saved here and restored after.
        int pL = getPaddingLeft(),
                pT = getPaddingTop(),
                pR = getPaddingRight(),
                pB = getPaddingBottom();

        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }

        setPadding(pL, pT, pR, pB);
    }
}
