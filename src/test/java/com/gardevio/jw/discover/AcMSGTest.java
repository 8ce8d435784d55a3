/*
 * Robolectric tests of the message screen. They seed users, posts and comments on the test server
 * through the helpers imported from AcDetailTest, then point the stored account at one user with
 * login before each open. After that they wait on the message list's rows. The first test checks
 * row contents and order, and that tapping a row opens the detail screen with that post. The
 * second test pages past twenty rows with a pull-up drag, then checks the empty placeholder and
 * the failed placeholder with its retry.
 */
package com.gardevio.jw.discover;

import static com.gardevio.jw.TestHost.*;
import static com.gardevio.jw.group.AcDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.widget.ListView;

import com.gardevio.jw.*;
import com.gardevio.jw._bean.JWPO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 24: one's messages - the list, tapping one, refresh and load more, the empty and failure placeholders. */
@RunWith(RobolectricTestRunner.class)
public class AcMSGTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	/**
	 * setup runs the whole start-up lifecycle, so the screen has already read the account that
	 * login stored before this returns.
	 */
	static AcMSG open() {
		return Robolectric.buildActivity(AcMSG.class).setup().get();
	}

	static int rows(ListView l) {
		return l.getAdapter().getCount() - 2;   // less the update header and the load footer
	}

	@Test
	public void messagesAndOpeningOne() {
		TestHost.server();
		String me = user("msg-me", "我"), x = user("msg-x", "甲"), y = user("msg-y", "乙");
		cmt(x, post(me, "第一帖"), null, "评一");
		String p2 = post(me, "第二帖");
		cmt(y, p2, null, "评二");
		cmt(y, p2, null, "再评二");
		login(me, "我");
		AcMSG ac = open();
		ListView list = ac.findViewById(R.id.message_elv);
		// Position 0 is the header, so children 1 and 2 are the first two rows. Waiting for three
		// children as well as the row count makes sure those rows are laid out before their texts
		// are read. The post with the newest comment comes first: p2's row shows its latest
		// comment and its count 2.
		assertTrue(waitUntil(() -> rows(list) == 2 && list.getChildCount() >= 3, 5000));
		assertTrue(texts(list.getChildAt(1)).containsAll(List.of("第二帖 正文", "乙: 再评二", "2")));
		assertTrue(texts(list.getChildAt(2)).containsAll(List.of("第一帖 正文", "甲: 评一")));
		shadowOf(list).performItemClick(list.getCount() - 1);   // the load footer opens nothing
		assertNull(shadowOf(ac).getNextStartedActivity());
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(ac).getNextStartedActivity();
		assertEquals(AcMSGDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(p2, ((JWPO) detail.getSerializableExtra("originalJWPO")).getId());
		// Opening the row hides its unread count.
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.pub_sum1_num).getVisibility());
		ListView comments = Robolectric.buildActivity(AcMSGDetail.class, detail).setup().get().findViewById(R.id.cmt_lv);
		assertTrue(waitUntil(() -> texts(comments).containsAll(List.of("第二帖\n正文", "再评二")), 5000));
	}

	@Test
	public void loadMoreEmptyAndFailure() {
		TestHost.server();
		String many = user("msg-many", "多"), x = user("msg-many-x", "甲");
		// There are 21 posts, each with one comment from x, so a first page of 20 rows leaves
		// exactly one row for load more.
		for (int i = 0; i < 21; i++) cmt(x, call("PublishController/insertJW", "user_id", many, "jw_at", "2", "jw_title", "帖" + i)
				.getAsJsonObject("data").get("id").getAsString(), null, "评" + i);
		login(many, "多");
		AcMSG ac = open();
		ListView list = ac.findViewById(R.id.message_elv);
		assertTrue(waitUntil(() -> rows(list) == 20, 5000));
		// Scroll so the footer is in view. The drag below starts at y 400 and moves up in steps of
		// 30 pixels to 0, a pull-up that the list answers by loading the next page.
		list.setSelection(list.getCount() - 1);
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1, 2000);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int yy = 390; yy >= 0; yy -= 30) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, yy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
		assertTrue(waitUntil(() -> rows(list) == 21, 5000));
		// no messages
		login(user("msg-none", "无"), "无");
		View bg = open().findViewById(R.id.message_bgView);
		assertTrue(waitUntil(() -> texts(bg).contains("暂无消息"), 5000));
		// The empty placeholder takes no taps, unlike the failed one below.
		assertTrue(!bg.isClickable());
		// not logged in: the request fails, a tap retries
		login("", "");
		View failed = open().findViewById(R.id.message_bgView);
		assertTrue(waitUntil(() -> texts(failed).contains("加载失败，点击重试..."), 5000));
		assertEquals("获取消息失败 缺少参数 user_id", ShadowToast.getTextOfLatestToast());
		// Cleared so that the wait below can only be met by the toast of the retried request.
		ShadowToast.reset();
		assertTrue(failed.performClick());
		assertTrue(texts(failed).contains("正在加载..."));
		assertTrue(waitUntil(() -> texts(failed).contains("加载失败，点击重试...") && ShadowToast.getTextOfLatestToast() != null, 5000));
	}
}
