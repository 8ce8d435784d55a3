/*
 * A single test walks the rows of the discover page. It uses the static helpers user, post, cmt,
 * login and texts from TestHost and AcDetailTest. One comment on the user's post yields an unread
 * count of 1, which a first AcMain stores in the "sundry" prefs and a second AcMain shows as a
 * badge on the 消息 row. The test then clicks each row, checking the screen it opens or the toast it
 * shows.
 */
package com.gardevio.jw.main;

import static com.gardevio.jw.TestHost.*;
import static com.gardevio.jw.group.AcDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.gardevio.jw.*;
import com.gardevio.jw.group.AcCMTTest;
import com.gardevio.jw._sundry.PreferenceUtil;
import com.gardevio.jw.discover.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 23: the discover list - 消息 with the unread badge, 名人, 同城 (only with a known city), 活动 and 欠条. */
@RunWith(RobolectricTestRunner.class)
public class FmDiscoverTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	@Test
	public void discoverRows() {
		TestHost.server();
		String me = user("disc-me", "我"), other = user("disc-o", "他");
		// One comment by another user on my post is the single unread message.
		cmt(other, post(me, "有人评论"), null, "来了");
		login(me, "我");
		AcMain first = Robolectric.buildActivity(AcMain.class).setup().get();
		// PreferenceUtil returns "0" until the first screen has stored the count, so the poll ends
		// only once "1" has been written.
		assertTrue(waitUntil(() -> "1".equals(PreferenceUtil.getPreference(first, "sundry", "badge_message", "0")), 5000));
		AcMain ac = Robolectric.buildActivity(AcMain.class).setup().get();   // the next start shows the kept count
		ac.findViewById(R.id.main_tab_discover).performClick();
		ListView list = ac.findViewById(R.id.main_discover_lv);
		// The result is not checked: if the list never reaches 8 rows, the row assertions below
		// fail instead.
		waitUntil(() -> list.getChildCount() == 8, 2000);
		assertTrue(texts(list).containsAll(List.of("消息", "名人", "同城", "活动", "欠条")));
		// Child 1 is the 消息 row and child 3 the 名人 row, which never has a badge.
		assertEquals(View.VISIBLE, AcCMTTest.badge(list.getChildAt(1)).getVisibility());
		assertNull(AcCMTTest.badge(list.getChildAt(3)));
		View message = list.getAdapter().getView(1, null, list); // the 消息 row's view, recycled for 名人: no badge left
		assertEquals(View.VISIBLE, AcCMTTest.badge(message).getVisibility());
		// Passing the 消息 view as convertView for position 3 checks that the adapter hides a badge
		// left behind in a reused view.
		assertNotEquals(View.VISIBLE, AcCMTTest.badge(list.getAdapter().getView(3, message, list)).getVisibility());
		// rows and opens are paired by index: row 1 opens AcMSG and row 3 opens AcCelebrity.
		int[] rows = {1, 3};
		Class<?>[] opens = {AcMSG.class, AcCelebrity.class};
		for (int i = 0; i < rows.length; i++) {
			shadowOf(list).performItemClick(rows[i]);
			assertEquals(opens[i].getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		}
		// An empty city counts as unknown, so the 同城 row opens nothing and only shows the toast.
		PreferenceUtil.putPreference(ac, "location", "city", "");
		shadowOf(list).performItemClick(4);
		assertNull(shadowOf(ac).getNextStartedActivity());
		assertEquals("无法获取你的位置...", ShadowToast.getTextOfLatestToast());
		PreferenceUtil.putPreference(ac, "location", "city", "杭州市");
		shadowOf(list).performItemClick(4);
		assertEquals(AcCity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		for (int row : new int[] {6, 7}) {
			// The toasts are reset before each click so that the latest toast is the one this
			// click showed.
			ShadowToast.reset();
			shadowOf(list).performItemClick(row);
			assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		}
		// The rows that show 敬请期待 start no screen.
		assertNull(shadowOf(ac).getNextStartedActivity());
		AcMainTest.reattach(ac, AcMainTest.page(ac, FmDiscover.class)); // its view made again: the kept list is shown
		assertSame(list, ac.findViewById(R.id.main_discover_lv));
	}
}
