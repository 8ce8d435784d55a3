/*
 * Red oval text view drawn over a target view. prepare moves the target into a private FrameLayout
 * subclass at the target's old slot and adds the badge on top, reusing that container if the
 * target already has one. show prepares, sizes and reveals the badge; hide only makes it GONE.
 * Position and margins are stored and reapplied whenever the badge is attached.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标控件上的红色圆点（可带文字）。
 * 目标控件在其父控件中的原位置换成一个FrameLayout，目标与角标都放进去。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(Color.RED);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
	}

	public View getTarget() {
		return target;
	}

	/**
	 * 把角标放到目标上（不显示）。目标已被之前的角标包过时（如列表行复用），替换掉旧角标
	 */
	public void prepare() {
		// Already attached means already prepared, so a second call changes nothing.
		if (getParent() != null) {
			return;
		}
		// The target must already have a parent, because its slot there is where the container
		// goes.
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof BadgeContainer) {
			// Keeps child 0, the target, and drops every older badge above it.
			while (parent.getChildCount() > 1) {
				parent.removeViewAt(1);
			}
		} else {
			// The container takes the target's index and layout params, so siblings keep their
			// order and the slot keeps its size; the target goes inside with default params.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			BadgeContainer container = new BadgeContainer(getContext());
			parent.addView(container, index, targetParams);
			container.addView(target);
			parent = container;
		}
		parent.addView(this);
		applyLayoutParams();
	}

	public void show() {
		prepare();
		// Reapplied after prepare because the size depends on the current text, which may have
		// changed since the badge was attached.
		applyLayoutParams();
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void setBadgePosition(int badgePosition) {
		this.badgePosition = badgePosition;
		// Before attachment the value is only stored; prepare applies it.
		if (getParent() != null) applyLayoutParams();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
		if (getParent() != null) applyLayoutParams();
	}

	private void applyLayoutParams() {
		// Empty text gives a fixed 8dp dot (16px at density 2); any text lets the badge wrap its
		// content.
		int size = getText().length() == 0
				? (int) (8 * getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.WRAP_CONTENT;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		// Each margin pair applies to the sides the badge hugs. CENTER uses no margins, and any
		// unknown value falls to top-right.
		switch (badgePosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				lp.setMargins(0, 0, horizontalMargin, verticalMargin);
				break;
			case POSITION_CENTER:
				lp.gravity = Gravity.CENTER;
				break;
			default:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				lp.setMargins(0, verticalMargin, horizontalMargin, 0);
				break;
		}
		setLayoutParams(lp);
	}

	/**
	 * 包住目标与角标的容器
	 */
	private static class BadgeContainer extends FrameLayout {
		BadgeContainer(Context context) {
			super(context);
		}
	}
}
