/*
 * Opens AcMSGDetail with a JWPO taken from the server's comment list and checks the title, the
 * comment and its reply, and the down-voters' names and count. It then checks that pull-to-refresh
 * does not repeat the names, that tapping a name opens AcUser for that user, and that an unknown
 * id toasts the server's error. pull is public so other tests can reuse the gesture.
 */
package com.gardevio.jw.discover;

import static com.gardevio.jw.TestHost.*;
import static com.gardevio.jw.group.AcDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.gardevio.jw.*;
import com.gardevio.jw._bean.JWPO;
import com.gardevio.jw.zone.AcUser;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the message detail - the item, the users who voted it up and down, its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AcMSGDetailTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	/** A user's pull-down on the list. */
	public static void pull(ListView l) {
		long t = SystemClock.uptimeMillis();
		// Every event carries the same time t. The finger moves down from y 50 in 30 px steps (60
		// to 630) and lifts at 650.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 650; y += 30) l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
	}

	static AcMSGDetail open(JWPO item, String title) {
		// The extra keys must match what AcMSGDetail reads, and the title is optional.
		Intent i = new Intent().putExtra("originalJWPO", item);
		if (title != null) i.putExtra("title", title);
		return Robolectric.buildActivity(AcMSGDetail.class, i).setup().get();
	}

	@Test
	public void commentWithVotersAndReplies() {
		TestHost.server();
		String a = user("msgd-a", "作者"), b = user("msgd-b", "乙"), d = user("msgd-d", "丁"), e = user("msgd-e", "戊");
		String pid = post(a, "有争议的帖");
		// c is the new comment's id, and the next call replies to it as the post's author.
		String c = cmt(b, pid, null, "我不同意");
		cmt(a, pid, c, "为什么");
		// Two users vote the comment with type "2", which the test expects to show as down votes.
		vote(d, c, "2");
		vote(e, c, "2");
		login(a, "作者");
		// Element 1 of the list's data is turned into a JWPO the way a comment row passes it on.
		JWPO item = new Gson().fromJson(call("CMTController/getTimeCMTList", "cmt_cmt_id", "", "cmt_jw_id", pid, "user_id", a)
				.getAsJsonArray("data").get(1), JWPO.class);   // as a comment row hands it on (讨论)
		AcMSGDetail ac = open(item, "讨论");
		ListView list = ac.findViewById(R.id.cmt_lv);
		TextView down = ac.findViewById(R.id.pub_down_TV_name);
		// The list and the voter names load separately, so the wait needs both.
		assertTrue(waitUntil(() -> texts(list).contains("为什么") && down.getText().length() > 0, 5000));
		assertTrue(texts(ac.findViewById(R.id.message_actionbar)).contains("讨论"));
		assertTrue(texts(list).contains("我不同意"));
		assertEquals("丁、戊", down.getText().toString());
		assertEquals("2", ((TextView) ac.findViewById(R.id.pub_down_TV_num)).getText().toString());
		// With no up votes the up section is hidden entirely.
		assertEquals(View.GONE, ac.findViewById(R.id.pub_upWrap).getVisibility());
		// a refresh doesn't repeat the names
		pull(list);
		assertTrue(waitUntil(() -> !texts(list).contains("正在刷新...") && texts(list).contains("为什么"), 5000));
		assertEquals("丁、戊", down.getText().toString());
		// a tapped name opens that user's space
		ClickableSpan[] links = ((Spanned) down.getText()).getSpans(0, down.getText().length(), ClickableSpan.class);
		// links[1] is the second name's span, so the started user must be e.
		links[1].onClick(down);
		Intent user = shadowOf(ac).getNextStartedActivity();
		assertEquals(AcUser.class.getName(), user.getComponent().getClassName());
		assertEquals(e, user.getStringExtra("userId"));
		// an unknown item: the voters' request fails
		item.setId("999999");
		open(item, null);
		assertTrue(waitUntil(() -> "获取失败：见闻不存在: 999999".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
