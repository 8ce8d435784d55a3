/*
 * Callbacks a swiping view uses to ask permission and report swipes.
 */
package com.gardevio.jw._cus;

public interface Swipeable {

    interface SwipeListener {
        public void onSwipeRightFinished();

        public void onSwipeLeft();

        public boolean canSwipe();
    }

}
