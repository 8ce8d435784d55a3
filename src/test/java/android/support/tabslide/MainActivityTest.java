/*
 * Launches the tab demo's MainActivity the way the launcher does and checks the four tab labels
 * and their icons. It then swipes the pager and taps the last tab. After each step it checks that
 * the pager page, the selected tab and the strip's drawn indicator agree. indicatorUnder renders
 * the window repeatedly so scrolling settles, then samples one pixel row of the strip. swipeLeft
 * feeds a synthetic drag through the pager's touch dispatch.
 */
package android.support.tabslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.tabslide.ui.TabSlidingView;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevio.jw.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** Job 38: the tab demo as the launcher starts it; the strip follows a tap and a swipe. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	@Test
	public void fourPagesUnderTheStripFollowTapAndSwipe() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		TabSlidingView strip = activity.findViewById(R2.Id.tabs);
		ViewPager pager = activity.findViewById(R2.Id.pager);
		// The strip's first child is the row that holds one view per tab, in tab order.
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		assertEquals(List.of("主页", "省钱", "便民", "圈子"), TestHost.texts(tabs));
		for (int i = 0; i < 4; i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// Compound drawables are ordered left, top, right, bottom, so each tab must have an
			// icon on top and none on the left.
			assertNotNull(tab.getCompoundDrawables()[1]);
			assertNull(tab.getCompoundDrawables()[0]);
			// Only tab 0 may be selected at start.
			assertEquals(i == 0, tab.isSelected());
		}
		assertTrue(TestHost.texts(pager).contains("主页"));
		assertEquals(0, indicatorUnder(strip));

		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
		assertEquals(1, indicatorUnder(strip));

		tabs.getChildAt(3).performClick();
		// The condition holds at once, so this only idles the main looper once, running the work
		// the click posted.
		TestHost.waitUntil(() -> true, 0);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(3).isSelected() && !tabs.getChildAt(1).isSelected());
		assertTrue(TestHost.texts(pager).contains("圈子"));
		assertEquals(3, indicatorUnder(strip));
	}

	/** Lets the pager settle over some frames, then answers the tab whose left edge the green indicator covers (-1: none). */
	private static int indicatorUnder(TabSlidingView strip) {
		View window = strip.getRootView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		// Forty passes of 20 ms advance the looper clock by 800 ms, and each redraw lets the
		// pager's scroll and the indicator move on.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			window.draw(new Canvas(bitmap));
		}
		Bitmap stripPicture = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
		strip.draw(new Canvas(stripPicture));
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		int found = -1;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			// The check samples the strip's top row, 2 px right of each tab's left edge. A second
			// match turns found into -2, so a tab index comes back only when exactly one tab shows
			// the colour.
			if (stripPicture.getPixel(tab.getLeft() + 2, 0) == Color.parseColor("#45c01a")) found = found == -1 ? i : -2;
		}
		return found;
	}

	/** A finger dragged from the right edge to the left one. */
	private static void swipeLeft(View v) {
		// The drag runs along the pager's vertical middle.
		int w = v.getWidth(), y = v.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 10 ms apart, go from w - 10 toward 10. With w = 1080 each step is 106 px,
			// so step 10 lands at 1070 - 1060 = 10.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10f, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
		// One second of looper time lets the pager finish its settle scroll to the next page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
