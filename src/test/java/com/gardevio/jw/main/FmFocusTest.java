/*
 * Tests of the 关注 page and of the placeholder a post list shows when loading fails or returns
 * nothing. The server state is set up with AcMainTest.newUser, FmJWTest.post and the publishFocus
 * call, and the list is then read through FmJWTest's helpers. A retry is driven by a pull-down
 * drag, which makes the page ask again using whatever uid the account prefs hold at that moment.
 */
package com.gardevio.jw.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.gardevio.jw.R;
import com.gardevio.jw.TestHost;
import com.gardevio.jw._bean.JWPO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the 关注 page, and the empty and failure placeholders of a post list with its retry (job 8). */
@RunWith(RobolectricTestRunner.class)
public class FmFocusTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	public static FmFocus focusPage(AcMain a) {
		// The tab is clicked before the lookup so that the page is the chosen one, which is also
		// when AcMain hands it the comment bar. The method returns null if no FmFocus is attached.
		a.findViewById(R.id.main_tab_focus).performClick();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof FmFocus) return (FmFocus) f;
		return null;
	}

	@Test
	public void focusPageListsThePostsOfFollowedUsersWithItsCommentBar() {
		String followed = AcMainTest.newUser("t-focus-a", "被关注的人"), stranger = AcMainTest.newUser("t-focus-b", "陌生人");
		// Two posts by the followed user with different jw_at values, and one by a stranger; only
		// the followed user's two must reach the list.
		FmJWTest.post(followed, "2", "1", "只给粉丝看的帖子");
		FmJWTest.post(followed, "1", "1", "公开的帖子");
		FmJWTest.post(stranger, "2", "1", "陌生人的帖子");
		String reader = AcMainTest.newUser("t-focus-reader", "粉丝");
		// reader now follows followed, which is the only relation the page's query can use.
		TestHost.call("PublishController/publishFocus", "user_id", reader, "user_id_focus", followed);

		AcMain a = AcMainTest.start(reader);
		ListView lv = FmJWTest.list(focusPage(a));
		// Exactly two rows are expected, so a third post from the stranger would keep the
		// condition false until the timeout.
		assertTrue(TestHost.waitUntil(() -> FmJWTest.titles(lv).size() == 2, 10000));
		assertTrue(FmJWTest.titles(lv).containsAll(java.util.List.of("只给粉丝看的帖子", "公开的帖子")));
		for (JWPO p : FmJWTest.items(lv)) assertEquals(followed, p.getUser_id());

		// the comment bar reaches the page's rows (AcMain hands it over when the page is chosen)
		lv.getChildAt(1).findViewById(R.id.userinfo_cmtBtnWrap).performClick();
		// Tapping a row's comment button must show the screen-level comment view, which proves the
		// page received the bar.
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_cmtView).getVisibility());
	}

	@Test
	public void failedAndEmptyListsShowTheirPromptAndPullingRetries() {
		String followed = AcMainTest.newUser("t-focus-retry-a", "被关注的人");
		FmJWTest.post(followed, "2", "2", "重试后看到的帖子");
		String reader = AcMainTest.newUser("t-focus-retry", "还没登录的人");

		AcMain a = AcMainTest.start(null); // no account yet: the server refuses the empty user_id
		FmFocus page = focusPage(a);
		// The placeholder view carries the failure and empty texts and is hidden once there are
		// rows.
		View background = page.getView().findViewById(R.id.pub_jwfm_bgView);
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(background).contains("加载失败，下拉重试..."), 10000));
		assertTrue(ShadowToast.showedToast("获取见闻失败：缺少参数 user_id"));

		// The uid is written after start, so only the next request, sent by the drag below, uses
		// it.
		a.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("uid", reader).commit();
		ListView lv = FmJWTest.list(page);
		// Dragging down from y 20 to 260 at the top of the list is a pull to refresh.
		FmJWTest.drag(lv, 20, 260);
		// A valid account that follows nobody gives an empty answer, so the placeholder switches
		// from the failure text to 暂无见闻.
		assertTrue(TestHost.waitUntil(() -> TestHost.texts(background).contains("暂无见闻"), 10000));

		TestHost.call("PublishController/publishFocus", "user_id", reader, "user_id_focus", followed);
		FmJWTest.drag(lv, 20, 260);
		assertTrue(TestHost.waitUntil(() -> FmJWTest.titles(lv).contains("重试后看到的帖子"), 10000));
		// With rows present the placeholder is gone, not just emptied.
		assertEquals(View.GONE, background.getVisibility());
		assertFalse(TestHost.texts(lv).isEmpty());
	}
}
