/*
 * Covers the following and fans lists opened from a user's header, against the test server. open
 * builds the screen with a title string and a UserPO extra, rows counts the list's items without
 * header or footer views, and pullUp imitates a finger dragging past the end to load the next
 * page. The tests build follows through server calls, then check paging, opening a user,
 * unfollowing by long press, the empty and failed states, and the swipe-to-close gesture shared
 * with the settings screen.
 */
package com.gardevio.jw.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.UserPO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 30: following and fans lists (AcFF, FfListAdapter). */
@RunWith(RobolectricTestRunner.class)
public class AcFFTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		// Runs after each test, so work the screens started cannot spill into the next test.
		TestHost.settle();
	}

	/** Opens the list the way pub/SlviAdapter does from the 我的 header. */
	private static AcFF open(int title, UserPO user) {
		// The title passed is the resolved string, not the resource id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcFF.class)
				.putExtra("title", RuntimeEnvironment.getApplication().getString(title)).putExtra("userPO", user);
		return Robolectric.buildActivity(AcFF.class, intent).setup().get();
	}

	private static int rows(AcFF a) {
		// The wrapped adapter's count leaves out header and footer views, so it counts people
		// only.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.ff_LV)).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Pulls the list up past its end, as a finger would. */
	private static void pullUp(ListView lv) {
		// Starts from the last row, so the drag below begins at the list's end.
		lv.setSelection(lv.getCount() - 1);
		TestHost.waitUntil(() -> true, 0);
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() / 2f, y = lv.getHeight() - 5;
		// The finger starts 5 px above the list's bottom and moves up 40 px every 10 ms for ten
		// steps (400 px in all), then lifts at 200 ms at the last point.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void followingListLoadsMoreOpensAUserAndUnfollows() throws Exception {
		String me = AcUserTest.login("关注很多人");
		String last = null;
		// 21 follows, one more than a page: the first load shows 20 and pulling up brings the
		// 21st.
		for (int i = 0; i < 21; i++) {
			last = AcUserTest.user("被关注者" + i);
			TestHost.call("PublishController/publishFocus", "user_id", me, "user_id_focus", last);
		}
		AcFF a = open(R.string.pub_focus, AcUserTest.stored(me));
		ListView lv = a.findViewById(R.id.ff_LV);
		assertTrue(TestHost.waitUntil(() -> rows(a) == 20, 10000));
		// The last followed user is on the first page, so newest follows come first.
		assertTrue(TestHost.texts(lv).contains("被关注者20"));
		pullUp(lv);
		assertTrue(TestHost.waitUntil(() -> rows(a) == 21, 10000));
		// a tapped user opens their space
		lv.performItemClick(null, 1, 0);
		Intent space = shadowOf(a).getNextStartedActivity();
		assertEquals(AcUser.class.getName(), space.getComponent().getClassName());
		assertEquals(last, space.getStringExtra("userId"));
		// a long press unfollows
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		assertTrue(TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定取消关注?"));
		AcUserTest.tap("确定");
		// The unfollow is confirmed against the server: 21 follows drop to 20.
		assertTrue(TestHost.waitUntil(() -> TestHost.call("UserController/getFocusList", "user_id", me).getAsJsonArray("data").size() == 20, 10000));
	}

	@Test
	public void emptyListsSayWhichAndFailedLoadOffersRetry() throws Exception {
		String me = AcUserTest.login("孤单的人");
		AcFF fans = open(R.string.pub_reader, AcUserTest.stored(me));
		View bg = fans.findViewById(R.id.ff_bg);
		// With nobody to list, the fans screen and the following screen each name their own empty
		// state.
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(bg).contains("暂无读者"), 10000));
		AcFF focus = open(R.string.pub_focus, AcUserTest.stored(me));
		View bg2 = focus.findViewById(R.id.ff_bg);
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(bg2).contains("暂无关注"), 10000));

		UserPO nobody = new UserPO();
		// An id the server does not know, so the following request fails.
		nobody.setUser_id("999999");
		AcFF failed = open(R.string.pub_focus, nobody);
		View bg3 = failed.findViewById(R.id.ff_bg);
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(bg3).contains("加载失败，点击重试..."), 10000));
		assertTrue(ShadowToast.showedToast("获取关注列表失败"));
		// On failure the background offers a tap to retry.
		assertTrue(bg3.isClickable());
	}

	/** A right drag let go without a fling, then a left fling, keep the list; a right fling closes it. */
	@Test
	public void leftFlingAfterARightDragKeepsTheList() throws Exception {
		AcFF a = open(R.string.pub_reader, AcUserTest.stored(AcUserTest.login("滑来滑去的人")));
		View root = a.getWindow().getDecorView();
		// A rightward drag that rests before lifting is not a fling, and the leftward fling after
		// it must not close the screen either.
		AcSetTest.swipe(root, .1f, .9f, false);
		AcSetTest.swipe(root, .9f, .1f, true);
		AcSetTest.frames(root);
		assertFalse(a.isFinishing());
		// Only this rightward fling closes it; frames runs the closing animation.
		AcSetTest.swipe(root, .1f, .9f, true);
		AcSetTest.frames(root);
		assertTrue(a.isFinishing());
	}
}
