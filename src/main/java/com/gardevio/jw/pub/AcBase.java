/*
 * Activity base class that sends the back key to AppHelper.finishActivity instead of the default
 * handling, and offers a swipe listener that finishes the activity on a right swipe.
 */
package com.gardevio.jw.pub;

import android.app.Activity;
import android.view.KeyEvent;

import com.gardevio.jw._cus.Swipeable;
import com.gardevio.jw._sundry.AppHelper;

/**
 * 【滑动关闭】的Activity基类
 */
public class AcBase extends Activity {

    /**
     * 拦截返回键，交给AppHelper处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppHelper.getInstance().finishActivity(this, null);
            // Returning true consumes the key, so the default back action does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The class is inner rather than static, so finish() closes the enclosing activity.
     */
    public class BackKeyListener implements Swipeable.SwipeListener {

        @Override
        public void onSwipeRightFinished() {
            finish();
        }

        @Override
        public boolean canSwipe() {
            return true;
        }

        @Override
        public void onSwipeLeft() {

        }
    }
}
