/*
 * A TableLayout that watches horizontal drags and, on a fling, slides its parent view sideways or
 * reports a left swipe to a listener. onLayout records the parent and this view's width.
 * onInterceptTouchEvent claims a drag once it passes the touch slop in an allowed direction.
 * onTouchEvent fixes the drag's direction on its first move and feeds every event to a
 * GestureDetector, whose onFling chooses scrollOffScreen or scrollBack. computeScroll then steps
 * the Scroller: it scrolls the parent during a right swipe and calls onSwipeRightFinished at the
 * end, or it calls onSwipeLeft once.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TableLayout;

import org.xutils.common.util.LogUtil;

public class SlideLayout extends TableLayout implements
		GestureDetector.OnGestureListener, Swipeable {
	private GestureDetector gestureDetector;

	private Scroller scroller;
	/**
	 * Scroller durations are in milliseconds. scrollOffScreen and scrollBack use this fixed value,
	 * while scrollBackTimed uses the distance instead.
	 */
	private int scrollDuration = 800;

	private boolean swiping;
	private boolean swipingRight;
	private boolean swipingLeft;
	private boolean moved;

	/**
	 * Per-direction switches read only in onInterceptTouchEvent. Turning one off leaves drags in
	 * that direction to the children.
	 */
	private boolean interceptRight = true;
	private boolean interceptLeft = true;

	private int touchSlop; // 最小识别距离
	private int downX;
	private int downY;

	private ViewGroup contentParent;
	private int contentWidth;
	private int lastX;

	private Swipeable.SwipeListener swipeListener;

	public SlideLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context.getApplicationContext())
				.getScaledTouchSlop();
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// The parent and width are captured only on layout passes that changed bounds. Touch
			// handling and scrolling read contentParent, so a layout pass has to run before the
			// first touch.
			contentParent = (ViewGroup) getParent();
			contentWidth = getWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			swiping = true;
			moved = false;
			swipingLeft = false;
			// swipingRight is kept only while a slide-out has moved the parent.
			if (contentParent.getScrollX() == 0) {
				swipingRight = false;
			}
			downX = lastX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getRawX();
			int moveY = (int) ev.getRawY();
			// With a slop of 16, a move of dx -40 and dy 10 passes the slop, is mostly horizontal
			// and goes left, so it is intercepted when interceptLeft is set. A move of dx 10 and
			// dy 40 clears swiping, and the rest of the gesture is left to the children.
			if (Math.abs(moveX - downX) > touchSlop
					|| Math.abs(moveY - downY) > touchSlop) {
				if (Math.abs(moveX - downX) > Math.abs(moveY - downY)
						&& swiping) {
					if ((interceptLeft && moveX - downX < 0)
							|| (interceptRight && moveX - downX > 0)) {
						return true;
					}
				} else {
					swiping = false;
				}
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getRawX();
			int scrollX = lastX - moveX;
			lastX = moveX;

			int moveY = (int) ev.getRawY();
			// Only the first move that arrives with swiping still set decides the direction. A
			// positive dx means right; anything else, including zero, counts as left. swiping is
			// cleared either way, so later moves cannot change the choice.
			if (Math.abs(moveX - downX) > Math.abs(moveY - downY) && swiping) {
				swiping = false;
				moved = true;

				if (moveX - downX > 0) {
					swipingRight = true;
				} else {
					swipingLeft = true;
				}
			} else {
				swiping = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.d("ACTION_UP：" + contentParent.getScrollX());
			break;
		}

		// onDown returns true, so the detector reports ACTION_DOWN as handled and this view keeps
		// the gesture it needs for fling detection.
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * 滑出屏幕，结束当前界面
	 */
	private void scrollOffScreen() {
		// With width 1080 and parent scroll 0, the parent scrolls from 0 to -1079, which moves its
		// content right to one pixel short of the full width. A starting scroll of -200 gives a dx
		// of -879 and ends at the same -1079.
		int scrollX = contentWidth + contentParent.getScrollX();
		scroller.startScroll(contentParent.getScrollX(), 0, -scrollX + 1, 0,
				scrollDuration);
		// postInvalidate schedules a redraw, and the framework then calls computeScroll to step
		// the Scroller.
		postInvalidate();
	}

	/**
	 * 滑回原始位置
	 */
	private void scrollBack() {
		int scrollX = contentParent.getScrollX();
		scroller.startScroll(contentParent.getScrollX(), 0, -scrollX, 0,
				scrollDuration);
		postInvalidate();
	}

	private void scrollBackTimed() {
		int scrollX = contentParent.getScrollX();
		// The duration equals the distance in pixels. A parent scrolled to -300 returns in 300
		// milliseconds, and one already at 0 starts a zero-length scroll.
		scroller.startScroll(contentParent.getScrollX(), 0, -scrollX, 0,
				Math.abs(scrollX));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Only a right swipe moves the parent. Each step posts another invalidate, so
			// computeScroll keeps running until the Scroller finishes.
			if (swipingRight) {
				contentParent.scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postInvalidate();
				if (scroller.isFinished() && swipeListener != null) {
					LogUtil.d("onSlideRight");
					swipingRight = false;
					swipeListener.onSwipeRightFinished();
				}
			}
			// swipingLeft is cleared before the callback, so it fires once per left fling.
			if(swipingLeft) {
				swipingLeft = false;
				swipeListener.onSwipeLeft();
			}
		}
	}

	/**
	 * onFling reads this listener for its canSwipe check, and both computeScroll callbacks go to
	 * it.
	 */
	public void setOnSildeFinishListener(Swipeable.SwipeListener swipeListener) {
		this.swipeListener = swipeListener;
	}

	public boolean getInterceptLeft() {
		return this.interceptLeft;
	}

	public void setInterceptLeft(boolean interceptLeft) {
		this.interceptLeft = interceptLeft;
	}

	public boolean getInterceptRight() {
		return this.interceptRight;
	}

	public void setInterceptRight(boolean interceptRight) {
		this.interceptRight = interceptRight;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		LogUtil.d("onFling");
		// A fling acts only when the listener allows it and this gesture's first move set a
		// direction. A right fling slides off screen, a left fling starts scrollBack, and vertical
		// or undecided flings do nothing.
		if (swipeListener.canSwipe() && moved) {
			if (swipingRight) {
				scrollOffScreen();
			} else if (swipingLeft) {
				scrollBack();
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
