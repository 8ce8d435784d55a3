/*
 * Pager whose paging can be switched off. While locked, both touch hooks return false, so no drag
 * or page change starts; while unlocked, events go to ViewPager as usual.
 */
package com.gardevio.jw._cus;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {
	private boolean locked = false;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PhotoViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Either exception from the superclass is printed and swallowed, and the method then
		// returns false for that event instead of throwing.
		if (!locked)// 锁定后不再进行事件拦截
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!locked) return super.onTouchEvent(ev);
		return false;
	}

	public void toggleLock() {
		// Flips between locked and unlocked, with the same effect on both touch hooks as
		// setLocked.
		locked = !locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}
}
