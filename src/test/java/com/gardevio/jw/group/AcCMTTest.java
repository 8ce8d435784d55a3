/*
 * Robolectric tests of the comments screen. Each test seeds a post, its comments and their votes
 * on the test server, then opens the screen with the post in the form the news list hands over.
 * Pages are switched by clicking children of the tab strip, and each page's list is read through
 * the pager's adapter. The tall h2000dp qualifier gives each list room for all the seeded rows.
 * Together the tests cover the four page orders, the fourth tab's badge, a page restored after
 * recreation, and the error toast for a post the server does not know.
 */
package com.gardevio.jw.group;

import static com.gardevio.jw.TestHost.*;
import static com.gardevio.jw.group.AcDetailTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;

import com.gardevio.jw.*;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw._cus.BadgeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

/** Job 17: the comments screen, its four orders and the celebrity badge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AcCMTTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	/**
	 * Passes the post under "originalJWPO", the same key AcMSG puts on the intent for its detail
	 * screen.
	 */
	static AcCMT open(JWPO po) {
		return Robolectric.buildActivity(AcCMT.class, new Intent().putExtra("originalJWPO", po)).setup().get();
	}

	/** The comment texts page i shows, in order (only those among the given ones). */
	static List<String> shown(AcCMT ac, int page, List<String> among) {
		ViewPager vp = ac.findViewById(R.id.cmt_vp);
		// Goes from the pager's adapter to that page's comment list. texts collects every string
		// in the list, and the filter keeps their order while dropping names, counts and any other
		// text.
		View list = ((FragmentPagerAdapter) vp.getAdapter()).getItem(page).getView().findViewById(R.id.cmt_lv);
		List<String> out = new ArrayList<>();
		for (String t : texts(list)) if (among.contains(t)) out.add(t);
		return out;
	}

	/**
	 * Depth-first search for the first BadgeView under v. It answers null when there is none,
	 * which the no-celebrity test accepts as meaning no badge.
	 */
	public static BadgeView badge(View v) {
		if (v instanceof BadgeView) return (BadgeView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			BadgeView b = badge(((ViewGroup) v).getChildAt(i));
			if (b != null) return b;
		}
		return null;
	}

	@Test
	public void fourOrdersAndCelebrityBadge() {
		TestHost.server();
		String a = user("cmt-a", "作者"), b = user("cmt-b", "乙"), c = user("cmt-c", "丙"), d = user("cmt-d", "丁");
		String pid = post(a, "四种排序");
		String c1 = cmt(b, pid, null, "早"), c2 = cmt(c, pid, null, "中");
		cmt(d, pid, null, "晚");
		// c1 gets three type-1 votes, from a, c and d. c2 gets one type-1 vote from a and one
		// type-2 vote from b. 丁's own comment 晚 gets no votes at all.
		for (String v : new String[] {a, c, d}) vote(v, c1, "1");
		vote(a, c2, "1");
		vote(b, c2, "2");
		List<String> all = List.of("早", "中", "晚");
		AcCMT ac = open(jwpo(pid, a));
		assertTrue(waitUntil(() -> shown(ac, 0, all).size() == 3, 5000));
		// Page 0 lists the newest comment first; page 1, below, lists the oldest first.
		assertEquals(List.of("晚", "中", "早"), shown(ac, 0, all));
		// The tab layout's first child holds one view per tab, so child i is tab i and sits above
		// page i.
		ViewGroup strip = (ViewGroup) ((ViewGroup) ac.findViewById(R.id.cmt_tabs)).getChildAt(0);
		strip.getChildAt(1).performClick();
		assertTrue(waitUntil(() -> shown(ac, 1, all).size() == 3, 5000));
		assertEquals(List.of("早", "中", "晚"), shown(ac, 1, all));
		strip.getChildAt(2).performClick();
		assertTrue(waitUntil(() -> shown(ac, 2, all).size() == 2, 5000));
		assertEquals(List.of("中", "早"), shown(ac, 2, all));   // only voted ones, the closest vote first
		strip.getChildAt(3).performClick();
		assertTrue(waitUntil(() -> shown(ac, 3, all).contains("早"), 5000));
		assertTrue(!shown(ac, 3, all).contains("晚"));              // 丁 never got an up-vote
		// The badge may only appear after the fourth page's request answers, so it is waited for
		// rather than read at once.
		assertTrue(waitUntil(() -> badge(strip.getChildAt(3)).getVisibility() == View.VISIBLE, 5000));
	}

	@Test
	public void tabsAndReplyAfterRecreation() {
		TestHost.server();
		String a = user("cmt-r-a", "作者"), b = user("cmt-r-b", "乙");
		String pid = post(a, "转屏");
		cmt(b, pid, null, "横过来");
		List<String> one = List.of("横过来");
		ActivityController<AcCMT> c = Robolectric.buildActivity(AcCMT.class, new Intent().putExtra("originalJWPO", jwpo(pid, a))).setup();
		assertTrue(waitUntil(() -> shown(c.get(), 0, one).size() == 1, 5000));
		c.recreate();   // the screen turned: the pages come back from the saved state
		AcCMT ac = c.get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) ac.findViewById(R.id.cmt_tabs)).getChildAt(0);
		strip.getChildAt(1).performClick();
		assertTrue(waitUntil(() -> shown(ac, 1, one).size() == 1, 5000));
		// Read afresh from the recreated activity, because the views from before recreate belong
		// to the destroyed instance.
		View list = ((FragmentPagerAdapter) ((ViewPager) ac.findViewById(R.id.cmt_vp)).getAdapter()).getItem(1).getView().findViewById(R.id.cmt_lv);
		list.findViewById(R.id.userinfo_cmtBtnWrap).performClick();   // a reply from the restored page
		// The reply button on a row opens the screen's comment bar.
		assertEquals(View.VISIBLE, ac.findViewById(R.id.cmt_cmtView).getVisibility());
	}

	@Test
	public void noCelebrityNoBadgeAndFailedList() {
		TestHost.server();
		String a = user("cmt-n-a", "作者"), d = user("cmt-n-d", "丁");
		String pid = post(a, "无名人");
		cmt(d, pid, null, "路过");
		AcCMT ac = open(jwpo(pid, a));
		assertTrue(waitUntil(() -> shown(ac, 0, List.of("路过")).size() == 1, 5000));
		ViewGroup strip = (ViewGroup) ((ViewGroup) ac.findViewById(R.id.cmt_tabs)).getChildAt(0);
		// Either no badge was ever built or it is hidden; both count as no celebrity.
		assertTrue(badge(strip.getChildAt(3)) == null || badge(strip.getChildAt(3)).getVisibility() == View.GONE);
		JWPO gone = jwpo(pid, a);
		// An id the server does not know makes the comment request fail, and the toast carries the
		// server's message with that id.
		gone.setId("999999");
		open(gone);
		assertTrue(waitUntil(() -> ("获取评论失败：见闻不存在: 999999").equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
