/*
 * Builds a list dialog from menu items, sends row clicks to one listener, and plays optional
 * animations on the column when it is shown and dismissed.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;

import java.util.ArrayList;

import standin.ColumnDialog;

/** Stands in for the dialog library's list dialog NormalListDialog (zone/AcSet). */
public class NormalListDialog extends ColumnDialog {
    private com.flyco.dialog.listener.OnOperItemClickL listener;
    private com.flyco.animation.BaseAnimatorSet showAnim, dismissAnim;
    private boolean dismissing;

    public NormalListDialog(Context context, ArrayList<com.flyco.dialog.entity.DialogMenuItem> items) {
        super(context, 0);
        String[] texts = new String[items.size()];
        int[] icons = new int[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
            icons[i] = items.get(i).iconRes;
        }
        addList(texts, icons, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onOperItemClick(parent, view, position, id);
            }
        });
        setTitleText("提示");
    }

    /** Title text. */
    public NormalListDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    /** Animation of the list's rows. */
    public NormalListDialog layoutAnimation(LayoutAnimationController controller) {
        list.setLayoutAnimation(controller);
        return this;
    }

    /** Whether the title is shown. */
    public NormalListDialog isTitleShow(boolean titleShown) {
        titleView.setVisibility(titleShown ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Row padding in dp. */
    public NormalListDialog itemPadding(int left, int top, int right, int bottom) {
        itemPadding = new int[]{left, top, right, bottom};
        restyleList();
        return this;
    }

    /** Colour of a pressed row. */
    public NormalListDialog itemPressColor(int color) {
        list.setSelector(new ColorDrawable(color));
        return this;
    }

    /** Row text colour. */
    public NormalListDialog itemTextColor(int color) {
        itemTextColor = color;
        restyleList();
        return this;
    }

    /** Row text size (sp). */
    public NormalListDialog itemTextSize(float size) {
        itemTextSize = size;
        restyleList();
        return this;
    }

    /** Corner radius (dp). */
    public NormalListDialog cornerRadius(float radius) {
        setCornerRadius(radius);
        return this;
    }

    /** Width as a share of the screen width. */
    public NormalListDialog widthScale(float share) {
        setWidthShare(share);
        return this;
    }

    /** Show animation. */
    public NormalListDialog showAnim(com.flyco.animation.BaseAnimatorSet anim) {
        showAnim = anim;
        return this;
    }

    /** Dismiss animation. */
    public NormalListDialog dismissAnim(com.flyco.animation.BaseAnimatorSet anim) {
        dismissAnim = anim;
        return this;
    }

    public void setOnOperItemClickL(com.flyco.dialog.listener.OnOperItemClickL listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (showAnim != null) showAnim.play(column, null);
    }

    @Override
    public void dismiss() {
        // With no dismiss animation, or when not showing, it closes at once. Otherwise it ignores
        // further calls while the animation runs, then resets alpha and offset so the next show
        // starts from a plain view.
        if (dismissAnim == null || !isShowing()) {
            super.dismiss();
        } else if (!dismissing) {
            dismissing = true;
            dismissAnim.play(column, () -> {
                dismissing = false;
                super.dismiss();
                column.setAlpha(1f);
                column.setTranslationY(0);
            });
        }
    }
}
