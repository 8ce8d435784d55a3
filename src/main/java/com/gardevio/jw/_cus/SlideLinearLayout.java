/*
 * Detects a horizontal swipe over its content and slides the parent's content one full width to
 * the right, reporting through a SwipeListener. onInterceptTouchEvent claims the gesture after
 * touch slop when the motion is mainly horizontal and that direction is allowed. onTouchEvent
 * fixes the direction on the first move and passes each event to the GestureDetector, whose
 * onFling starts a Scroller animation if the listener permits. Unlike the frame-based variant,
 * computeScroll here treats the right slide as done when the scroll position reaches the view's
 * width rather than when the scroller finishes. parent and width come from onLayout, so a layout
 * pass must precede any touch.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import org.xutils.common.util.LogUtil;

/**
 * 侧滑返回自定义布局
 */
public class SlideLinearLayout extends LinearLayout implements GestureDetector.OnGestureListener, Swipeable {
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastX;
    private int downX;
    private int downY;
    private int touchSlop;
    /**
     * Set on ACTION_DOWN and cleared once the direction is judged or the motion turns vertical;
     * after that the gesture is not intercepted again.
     */
    private boolean touchActive;
    private boolean moved;//是否产生滑动
    /**
     * Milliseconds for the slide-out and restore animations.
     */
    private int duration = 800;
    /**
     * Its scrollX is what the animation changes; negative values push this layout rightward on
     * screen.
     */
    private ViewGroup parent;

    private boolean slidingRight;
    private boolean slidingLeft;

    private boolean interceptLeft = true;
    private boolean interceptRight = true;
    private SwipeListener slideListener;
    private int width;

    /**
     * Delegates with no attributes, so the slop, scroller and detector are still set up.
     */
    public SlideLinearLayout(Context context) {
        this(context, null);
    }

    public SlideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // parent and width are only updated when the bounds change.
        if (changed) {
            parent = (ViewGroup) getParent();
            width = getWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets its own state here. slidingRight is kept only while a
                // slide-out has moved the content; computeScroll clears it once that has moved a
                // full width.
                touchActive = true;
                moved = false;
                slidingLeft = false;
                if (parent.getScrollX() == 0) {
                    slidingRight = false;
                }
                lastX = (int) ev.getRawX();
                downX = lastX;
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                // The direction is not judged until one axis moves past the slop. Example: with
                // slop 16, dx 50 and dy 12 is a rightward horizontal move and is claimed when
                // interceptRight is true; dx 4 and dy 25 clears touchActive.
                if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                    if (Math.abs(moveX - downX) > Math.abs(moveY - downY) && touchActive) {
                        if ((interceptLeft && moveX - downX < 0) || (interceptRight && moveX - downX > 0)) {
                            // Claiming the gesture sends its remaining events to onTouchEvent and
                            // cancels them for the child.
                            return true;
                        }
                    } else {
                        touchActive = false;
                    }
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                int x = (int) ev.getRawX();
                int dx = lastX - x;
                lastX = x;
                int y = (int) ev.getRawY();

                // Only the first move seen here records a direction, since touchActive becomes
                // false whichever branch runs.
                if (Math.abs(x - downX) > Math.abs(y - downY) && touchActive) {
                    touchActive = false;
                    moved = true;
                    if (x - downX > 0) {//右滑
                        slidingRight = true;
                    } else {//左滑
                        slidingLeft = true;
                    }
                } else {
                    touchActive = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                LogUtil.d("ACTION_UP：" + parent.getScrollX());
                break;
        }
        // Every event goes to the detector, which reports onFling on lift.
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * 右滑关闭
     */
    private void slideOutRight() {
        int offsetX = width + parent.getScrollX();
        // Example: width 1080 from scrollX 0 ends at scrollX -1080, exactly one width, which is
        // the position computeScroll waits for.
        scroller.startScroll(parent.getScrollX(), 0, -width, 0, duration);
        postInvalidate();
    }

    private void restoreScroll() {
        int offsetX = parent.getScrollX();
        // Returns the parent's scrollX to 0 over duration.
        scroller.startScroll(parent.getScrollX(), 0, -offsetX, 0, duration);
        postInvalidate();
    }

    /**
     * 左滑取消
     */
    private void snapBack() {
        int distance = parent.getScrollX();
        // The duration matches the distance: a 250 px offset runs for 250 ms.
        scroller.startScroll(parent.getScrollX(), 0, -distance, 0, Math.abs(distance));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // The parent is scrolled on every draw while slidingRight is set, whether or not
        // computeScrollOffset reports progress; the next frame is asked for only while it does.
        if (slidingRight) {
            boolean b = scroller.computeScrollOffset();
            parent.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (b) {
                postInvalidate();
            }
            LogUtil.d(b + " - " + scroller.getCurrX() + " - " + width);
            // Example: from scrollX 0 with width 1080, this fires on the draw where getCurrX
            // reaches -1080; slidingRight is cleared first so later draws do not repeat the
            // callback.
            if (Math.abs(scroller.getCurrX()) >= width && slideListener != null) {
                LogUtil.d("onSlideRight");
                slidingRight = false;
                slideListener.onSwipeRightFinished();
            }
        }
        // Only the restore scroll started by a left fling gets here, and slidingLeft is cleared
        // before the callback, so onSwipeLeft runs once per fling.
        if (scroller.computeScrollOffset() && slidingLeft) {
            slidingLeft = false;
            slideListener.onSwipeLeft();
        }
    }

    public void setOnSildeFinishListener(SwipeListener slideListener) {
        this.slideListener = slideListener;
    }

    public boolean isInterceptLeft() {
        return interceptLeft;
    }

    public void setInterceptLeft(boolean interceptLeft) {
        this.interceptLeft = interceptLeft;
    }

    public boolean isInterceptRight() {
        return interceptRight;
    }

    public void setInterceptRight(boolean interceptRight) {
        this.interceptRight = interceptRight;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The return value becomes the detector's result for ACTION_DOWN; true keeps the gesture's
        // later events arriving at this view.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        LogUtil.d("onFling");
        // Needs a direction recorded by onTouchEvent in this gesture; canSwipe allows the listener
        // to block the animation.
        if (slideListener.canSwipe() && moved) {
            if (slidingRight) {
                slideOutRight();
            } else if (slidingLeft) {
                restoreScroll();
            }
        }

        return false;
    }
}
