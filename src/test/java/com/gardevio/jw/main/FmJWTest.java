/*
 * Tests of the 见闻 page and its channel pager, using helpers that FmFocusTest also calls. post
 * creates a post of one type on the server. fmJW, page, list and items dig from the activity down
 * to the JWPostAdapter rows of the current channel. touch and drag synthesise finger gestures.
 * settle(ViewPager) plays the frames of a smooth scroll, and pickPeriod taps the side bar at the
 * position its label layout puts a period.
 */
package com.gardevio.jw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.SideBar;
import com.gardevio.jw._sundry.ConstantJW;
import com.gardevio.jw.pub.FmJWBase;
import com.gardevio.jw.pub.JWPostAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Jobs 6, 7 and 8: the channel tabs, the period side bar and a channel's post list. */
@RunWith(RobolectricTestRunner.class)
public class FmJWTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	public static String post(String uid, String at, String type, String title) {
		// jw_type is sent as a one-element JSON array string, so type "5" becomes ["5"].
		return TestHost.call("PublishController/insertJW", "user_id", uid, "jw_at", at, "jw_type", "[\"" + type + "\"]",
				"jw_title", title, "jw_content", "正文").getAsJsonObject("data").get("id").getAsString();
	}

	public static FmJW fmJW(AcMain a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof FmJW) return (FmJW) f;
		return null;
	}

	/** The channel page shown now. */
	public static FmJWBase page(FmJW f) {
		ViewPager pager = f.getPager();
		// The current page is whatever the pager's adapter gives for the current index, cast to
		// FmJWBase.
		return (FmJWBase) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	public static ListView list(Fragment page) {
		return page.getView().findViewById(R.id.pub_jwfm_LV);
	}

	public static List<JWPO> items(ListView lv) {
		// The list's adapter is wrapped in a HeaderViewListAdapter, so the wrapped JWPostAdapter
		// is unwrapped to reach its post items.
		return ((JWPostAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getItems();
	}

	public static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		for (JWPO p : items(lv)) out.add(p.getJw_title());
		return out;
	}

	public static List<String> tabs(FmJW f) {
		return TestHost.texts(f.getView().findViewById(R.id.main_jw_indicator));
	}

	public static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Every event lands at x 10 with no meta state; only y varies between calls.
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger drag from y to y (pull down at the top: refresh; pull up at the end: load more). */
	public static void drag(View v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, from);
		// Eight moves are evenly spaced: from 20 to 260 the step is 30, giving 50, 80 and so on up
		// to 260.
		for (int i = 1; i <= 8; i++) touch(v, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8);
		touch(v, MotionEvent.ACTION_UP, to);
		// A short pause lets the list react to the released gesture.
		TestHost.waitUntil(() -> false, 100);
	}

	/** Lets a pager's smooth scroll run to its end, as the screen's frames would. */
	public static void settle(ViewPager pager) {
		for (int i = 0; i < 40; i++) { // 800 ms of frames
			// computeScroll advances the pager's scroller, and idleFor moves the main looper's
			// clock by one 20 ms frame.
			pager.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Taps the period at index i of the side bar (ConstantJW.PERIOD_LABELS). */
	public static void pickPeriod(SideBar bar, int i) {
		// Each label is taken to be twice the bar's width tall, and the stack of labels is centred
		// vertically. For example, a bar 20 wide and 400 high with 6 labels gives item 40 and top
		// (400 - 240) / 2 = 80, so index 3 is tapped at y 80 + 40 × 3.5 = 220.
		float item = bar.getWidth() * 2f, top = (bar.getHeight() - item * ConstantJW.PERIOD_LABELS.length) / 2;
		touch(bar, MotionEvent.ACTION_DOWN, top + item * (i + 0.5f));
		touch(bar, MotionEvent.ACTION_UP, top + item * (i + 0.5f));
	}

	@Test
	public void channelTabsAreTheTypesWithPostsAndEachPageListsItsType() {
		String author = AcMainTest.newUser("t-jw-tabs", "文娱作者");
		// A type "5" post makes the 文娱 channel appear among the tabs.
		post(author, "1", "5", "文娱频道的帖子");
		AcMain a = AcMainTest.start(AcMainTest.newUser("t-jw-tabs-reader", "读者"));
		FmJW jw = fmJW(a);
		assertTrue(TestHost.waitUntil(() -> tabs(jw).contains("文娱"), 10000));
		// The first tab is always 见闻, ahead of the per-type channels.
		assertEquals("见闻", tabs(jw).get(0));
		assertTrue(TestHost.waitUntil(() -> titles(list(page(jw))).contains("文娱频道的帖子"), 10000));

		// The 文娱 tab is found among the indicator's touchable views by its text and clicked.
		for (View tab : a.getWindow().getDecorView().findViewById(R.id.main_jw_indicator).getTouchables()) {
			if (tab instanceof TextView && "文娱".contentEquals(((TextView) tab).getText())) tab.performClick();
		}
		settle(jw.getPager());
		// The wait ends only when the pager is on the 文娱 index and that page has loaded the post.
		assertTrue(TestHost.waitUntil(() -> jw.getPager().getCurrentItem() == tabs(jw).indexOf("文娱")
				&& titles(list(page(jw))).contains("文娱频道的帖子"), 10000));
		for (JWPO p : items(list(page(jw)))) {
			// A post belongs to channel 5 if either its first or its second type is "5".
			assertTrue(p.getJw_title(), p.getJw_type1().equals("5") || p.getJw_type2().equals("5"));
		}
	}

	/**
	 * The fixed screen size gives the side bar a measured height, which pickPeriod's geometry
	 * depends on.
	 */
	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void periodSideBarReloadsChannelsAndTheList() {
		String author = AcMainTest.newUser("t-jw-period", "时段作者");
		AcMain a = AcMainTest.start(AcMainTest.newUser("t-jw-period-reader", "读者"));
		FmJW jw = fmJW(a);
		TextView label = a.findViewById(R.id.main_jw_sidePeriodTV);
		// The page starts on the 8时 period.
		assertEquals("8时", label.getText().toString());
		assertTrue(TestHost.waitUntil(() -> !items(list(page(jw))).isEmpty(), 10000));
		// The post is created after the first load, so it can only appear through the reload that
		// choosing a period starts.
		post(author, "1", "6", "选时段之后才发的帖子");

		// Index 3 in PERIOD_LABELS is 1天; the label changes at once, before any answer arrives.
		pickPeriod(a.findViewById(R.id.main_jw_sidebar), 3);
		assertEquals("1天", label.getText().toString());
		assertTrue(TestHost.waitUntil(() -> tabs(jw).contains("搞笑")
				&& titles(list(page(jw))).contains("选时段之后才发的帖子"), 10000));
		// Posts loaded after the pick carry the chosen period.
		assertEquals("1天", items(list(page(jw))).get(0).getJwPeriod());

		// Index 0 is 最新, for which the rows report the period 0时.
		pickPeriod(a.findViewById(R.id.main_jw_sidebar), 0);
		assertEquals("最新", label.getText().toString());
		assertTrue(TestHost.waitUntil(() -> !items(list(page(jw))).isEmpty()
				&& "0时".equals(items(list(page(jw))).get(0).getJwPeriod()), 10000));

		// the side button slides the bar in; scrolling the list slides it out again
		SideBar bar = a.findViewById(R.id.main_jw_sidebar);
		a.findViewById(R.id.main_jw_sideBtnWrap).performClick();
		// The side bar records its shown or hidden state in its tag.
		assertEquals("SIDEBAR_STATE_show", bar.getTag());
		// Dragging up from 600 to 300 scrolls the list, which slides the bar out again.
		drag(list(page(jw)), 600, 300);
		assertEquals("SIDEBAR_STATE_hide", bar.getTag());
	}

	@Test
	public void startingAgainLeavesTheUiThreadFreeAndAReattachedPageShows() throws Exception {
		TestHost.server();
		ActivityController<AcMain> c = Robolectric.buildActivity(AcMain.class).setup();
		TestHost.settle();
		// Returning to the app restarts the page's work on the UI thread.
		c.pause().stop().restart().start().resume(); // back to the app: the page starts again
		long longest = 0;
		// Ten idle passes of the main looper are timed, and the longest must stay under 450 ms
		// (450000000 ns), reported in ms if it does not.
		for (int i = 0; i < 10; i++) {
			long t = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idle();
			longest = Math.max(longest, System.nanoTime() - t);
			Thread.sleep(20);
		}
		assertTrue(longest / 1000000 + " ms", longest < 450000000L);

		FmJW jw = fmJW(c.get());
		AcMainTest.reattach(c.get(), jw); // its view made again: the kept pager is shown
		// assertSame proves the view shown after reattach is the kept pager object, not a new one.
		assertSame(jw.getPager(), c.get().findViewById(R.id.main_jw_pager));
	}

	@Test
	public void channelListRefreshesAndLoadsMore() {
		List<String> mine = new ArrayList<>();
		// 8 authors times 3 posts gives 24 type "4" posts, more than the first page of 20 rows.
		for (int u = 0; u < 8; u++) {
			String author = AcMainTest.newUser("t-jw-more-" + u, "运动作者" + u);
			for (int i = 0; i < 3; i++) {
				mine.add("运动帖 " + u + "-" + i);
				post(author, "1", "4", mine.get(mine.size() - 1));
			}
		}
		AcMain a = AcMainTest.start(AcMainTest.newUser("t-jw-more-reader", "读者"));
		FmJW jw = fmJW(a);
		assertTrue(TestHost.waitUntil(() -> tabs(jw).contains("运动"), 10000));
		jw.getPager().setCurrentItem(tabs(jw).indexOf("运动"));
		settle(jw.getPager());
		// The first load stops at exactly 20 rows.
		assertTrue(TestHost.waitUntil(() -> items(list(page(jw))).size() == 20, 10000));

		// pull to refresh: the newest post comes first, the list is replaced (still one page)
		String author = AcMainTest.newUser("t-jw-more-late", "后来的作者");
		post(author, "1", "4", "刷新后出现的运动帖");
		ListView lv = list(page(jw));
		// Pulling down refreshes the list; the new post must come first and the list must stay at
		// 20 rows, so it is replaced rather than extended.
		drag(lv, 20, 260);
		assertTrue(TestHost.waitUntil(() -> titles(lv).indexOf("刷新后出现的运动帖") == 0, 10000));
		assertEquals(20, items(lv).size());

		// load more at the end: the next posts are appended, none twice
		lv.setSelection(lv.getCount() - 1);
		TestHost.waitUntil(() -> false, 200);
		// Dragging up from 280 to 20 at the end of the list loads the next page.
		drag(lv, 280, 20);
		assertTrue(TestHost.waitUntil(() -> items(lv).size() > 20, 10000));
		// All 24 earlier posts are present once the next page has been appended.
		assertTrue(titles(lv).containsAll(mine));
		HashSet<String> ids = new HashSet<>();
		// HashSet.add returns false for an id already seen, so any post listed twice fails here.
		for (JWPO p : items(lv)) assertTrue(ids.add(p.getId()));
	}
}
