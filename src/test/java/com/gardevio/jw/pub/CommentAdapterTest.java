/*
 * Exercises one comment row on AcCMT's time tab. chain() builds a five-comment reply chain through
 * the static TestHost and AcDetailTest helpers, then opens AcCMT as a separate viewer and waits
 * for the 五楼 row. The helpers row, earlier and dialogList find views by their text, while voted
 * and asSeen read the server's state back to confirm each tap. Every helper uses the fields that
 * chain sets, so each test must call chain first. The tall h2000dp screen keeps the whole chain
 * laid out as list children, which matters because row only scans children.
 */
package com.gardevio.jw.pub;

import static com.gardevio.jw.TestHost.*;
import static com.gardevio.jw.group.AcDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.gardevio.jw.*;
import com.gardevio.jw._cus.CMTView;
import com.gardevio.jw.group.AcCMT;
import com.google.gson.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** Job 18: a comment row - votes, a reply, the earlier comments above it with "load more", their list dialog, the arc menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommentAdapterTest {

	/** The screens' requests and picture loads end here, not in the next test's set-up. */
	@After
	public void settle() {
		TestHost.settle();
	}

	/**
	 * Ids of the author, the two commenters and the viewer, plus the post, the first comment and
	 * the fifth; chain fills all of them.
	 */
	private String a, b, c, v, pid, c1, r5;
	private AcCMT ac;
	private ListView list;

	/** A reply chain 一楼 (乙) ← 二楼 ← 三楼 ← 四楼 ← 五楼 under a post, the time tab opened by viewer 看客. */
	private void chain(String tag) {
		TestHost.server();
		a = user(tag + "a", "作者"); b = user(tag + "b", "乙"); c = user(tag + "c", "丙"); v = user(tag + "v", "看客");
		pid = post(a, "楼层");
		c1 = cmt(b, pid, null, "一楼");
		String r = cmt(c, pid, c1, "二楼");
		r = cmt(b, pid, r, "三楼");
		r = cmt(c, pid, r, "四楼");
		r5 = cmt(b, pid, r, "五楼");
		login(v, "看客");
		ac = Robolectric.buildActivity(AcCMT.class, new Intent().putExtra("originalJWPO", jwpo(pid, v))).setup().get();
		// Item 0 of the pager's fragment adapter is the time tab, and its fragment's view holds
		// the comment list.
		list = ((FragmentPagerAdapter) ((ViewPager) ac.findViewById(R.id.cmt_vp)).getAdapter()).getItem(0).getView().findViewById(R.id.cmt_lv);
		// The newest comment's row appearing is the sign that the list has loaded.
		assertTrue(waitUntil(() -> row("五楼") != null, 5000));
	}

	private View row(String content) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.pub_cmt_cnt);
			// Matches the whole comment text and returns the first matching child; children with
			// no pub_cmt_cnt view are skipped.
			if (t != null && t.getText().toString().equals(content)) return list.getChildAt(i);
		}
		return null;
	}

	/** The earlier comment (in 五楼's row) with that text. */
	private View earlier(String content) {
		ViewGroup pre = row("五楼").findViewById(R.id.pub_cmt_preWrap);
		// Only touchable views carrying the item id are considered, so the load-more button is
		// never returned.
		for (View item : pre.getTouchables()) if (item.getId() == R.id.precmt_item_wrap && texts(item).contains(content)) return item;
		return null;
	}

	/** The list dialog's rows, laid out by hand: its layout listener re-sets the window on every layout, which never settles under Robolectric. */
	private ListView dialogList() {
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The decor is measured exactly 600 wide and at most 1500 high, which is room for the six
		// dialog rows to become children of its list.
		decor.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		return decor.findViewById(R.id.cus_listDialog_LV);
	}

	private void pick(String action) {
		ListView items = dialogList();
		// Clicks every child whose texts contain the action, going through the shadow so the
		// list's item-click listener runs.
		for (int i = 0; i < items.getChildCount(); i++)
			if (texts(items.getChildAt(i)).contains(action)) shadowOf(items).performItemClick(i);
	}

	private boolean voted(String id, String type, String uid) {
		// The server's list of users who voted the given type on the id; the tests pair type 1
		// with 赞 and type 2 with 踩.
		for (JsonElement e : call("SundryController/getUDUserList", "jw_id", id, "attitudeType", type).getAsJsonArray("data"))
			if (e.getAsJsonObject().get("user_id").getAsString().equals(uid)) return true;
		return false;
	}

	private JsonObject asSeen(String id) {
		// Reads up to 100 comments as viewer v sees them, so flags such as isFocused and
		// isReported are v's own; an id missing from the list fails the test.
		for (JsonElement e : call("CMTController/getTimeCMTList", "cmt_jw_id", pid, "user_id", v, "count", "100").getAsJsonArray("data"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		throw new AssertionError(id);
	}

	@Test
	public void rowVoteReplyEarlierCommentsAndTheirDialog() {
		chain("row-");
		View row5 = row("五楼");
		View pre = row5.findViewById(R.id.pub_cmt_preWrap);
		// Of the four earlier comments only 一楼, 二楼 and 四楼 show at first, with 加载更多 in place of 三楼.
		assertTrue(texts(pre).containsAll(java.util.List.of("一楼", "二楼", "四楼", "加载更多")));
		assertFalse(texts(pre).contains("三楼"));
		row5.findViewById(R.id.precmt_frame_moreBTNWrap).performClick();
		// After load more, the row is looked up again through row(), and 三楼 appears while the
		// button is gone.
		assertTrue(waitUntil(() -> texts(row("五楼").findViewById(R.id.pub_cmt_preWrap)).contains("三楼"), 5000));
		assertFalse(texts(row("五楼").findViewById(R.id.pub_cmt_preWrap)).contains("加载更多"));
		// up on the row
		row("五楼").findViewById(R.id.userinfo_upBtnWrap).performClick();
		// The vote is checked on the server first, then on the row's count text.
		assertTrue(waitUntil(() -> voted(r5, "1", v), 5000));
		assertTrue(waitUntil(() -> "1".equals(((TextView) row("五楼").findViewById(R.id.userinfo_upNumTV)).getText().toString()), 5000));
		// a reply from the row; an empty one is refused
		CMTView bar = ac.findViewById(R.id.cmt_cmtView);
		row("五楼").findViewById(R.id.userinfo_cmtBtnWrap).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Publishing with an empty input is refused with a toast.
		bar.getPublishIV().performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		bar.getInputET().setText("六楼");
		bar.getPublishIV().performClick();
		assertTrue(waitUntil(() -> "发表观点成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JsonObject r6 = call("CMTController/getTimeCMTList", "cmt_cmt_id", r5).getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("六楼", r6.get("cmt_content").getAsString());
		// The reply to 五楼 is numbered floor 6, one past the end of the chain.
		assertEquals("6", r6.get("cmt_floor").getAsString());
		// an earlier comment: its dialog's 赞, then 评论
		earlier("一楼").performClick();
		// The dialog shows the commenter's name first, then the actions.
		assertEquals(java.util.List.of("乙", "关注该用户", "评论", "赞", "踩", "举报"), texts(dialogList()));
		pick("赞");
		assertTrue(waitUntil(() -> voted(c1, "1", v), 5000));
		earlier("一楼").performClick();
		pick("评论");
		// Choosing 评论 points the shared comment bar at 乙, as its hint shows.
		assertEquals("回复 乙：", bar.getInputET().getHint().toString());
		bar.getInputET().setText("回一楼");
		bar.getPublishIV().performClick();
		assertTrue(waitUntil(() -> call("CMTController/getTimeCMTList", "cmt_cmt_id", c1).toString().contains("回一楼"), 5000));
	}

	@Test
	public void dialogAndArcMenuActions() {
		chain("menu-");
		earlier("一楼").performClick();
		pick("踩");
		assertTrue(waitUntil(() -> voted(c1, "2", v), 5000));
		earlier("一楼").performClick();
		pick("关注该用户");
		assertTrue(waitUntil(() -> asSeen(c1).get("isFocused").getAsString().equals("1"), 5000));
		earlier("一楼").performClick();
		pick("举报");
		// The report dialog's first reason is chosen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(waitUntil(() -> asSeen(c1).get("isReported").getAsString().equals("1"), 5000));
		// the row's arc menu acts on that row's comment
		ViewGroup content = ac.findViewById(android.R.id.content);
		int[] ids = {R.id.arc_favorite, R.id.arc_rubbish, R.id.arc_focus, R.id.arc_report};
		// The menu is opened again for each item, and the newest child of the content frame is
		// taken as the menu.
		for (int id : ids) {
			row("五楼").findViewById(R.id.userinfo_moreBtnIV).performClick();
			View arc = content.getChildAt(content.getChildCount() - 1);   // the list's menu, brought to the front
			assertEquals(View.VISIBLE, arc.getVisibility());
			arc.findViewById(id).performClick();
		}
		// Only the report waits for an answer, and this time its second reason is chosen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(waitUntil(() -> asSeen(r5).get("isReported").getAsString().equals("1"), 5000));
		JsonObject seen = asSeen(r5);
		assertEquals("1", seen.get("isFavorited").getAsString());
		assertEquals("1", seen.get("isRubbished").getAsString());
		// The arc menu's focus tap toggles: 乙 was already followed from the dialog, so the tap
		// unfollows.
		assertEquals("0", seen.get("isFocused").getAsString());   // 五楼 is 乙's too, whom the dialog had followed
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));   // the menu's animations end
	}
}
